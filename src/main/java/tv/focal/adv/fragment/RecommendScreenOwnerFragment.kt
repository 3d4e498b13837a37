/*
 * Collects a merchant recommendation form, then validates it, stores it and opens a confirmation
 * dialog. In onViewCreated it subscribes to ShopTypeSubject and AddressDetailSubject. Their
 * emissions fill the business type and address fields and keep the chosen ShopType and AddrDetails
 * for later use. Clicking the address or business type field opens a picker, and those pickers are
 * the likely source of the subject emissions. On submit, the trimmed inputs are checked, copied
 * into the shared RecommendConfirmStore, and RecommendConfirmDialogFragment is shown. The
 * subscriptions live in a CompositeDisposable that is created per view and disposed in
 * onDestroyView.
 */
package tv.focal.adv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import tv.focal.adv.R
import tv.focal.adv.store.RecommendConfirmStore
import tv.focal.adv.subject.AddressDetailSubject
import tv.focal.adv.subject.ShopTypeSubject
import tv.focal.base.domain.recommend.AddrDetails
import tv.focal.base.domain.recommend.ShopType
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.LengthFilter

class RecommendScreenOwnerFragment : Fragment() {

    /**
     * Created anew in each onViewCreated and disposed in onDestroyView, because the subscribers
     * call requireView() and must not run after the view is gone.
     */
    private lateinit var disposable: CompositeDisposable

    /**
     * Assigned only when ShopTypeSubject emits a non-null value, and read on submit for
     * merchantTypeInt, so a type must be chosen before submitting.
     */
    private lateinit var shopType: ShopType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommend_becoming_screen_owner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val composite = CompositeDisposable()
        disposable = composite

        // A local captured by both the address subscriber and the submit listener; it holds the
        // latest non-null address and is the only source of lng and lat.
        var addrDetails: AddrDetails? = null

        // Every emission, null included, resets the triangle to 0 degrees, which undoes the 180
        // set when the picker opens; only a non-null value updates shopType and the field.
        composite.add(ShopTypeSubject.asObservable().subscribe {
            requireView().findViewById<ImageView>(R.id.imageTriangle).rotation = 0F
            it?.let {
                shopType = it
                requireView().findViewById<EditText>(R.id.editBusinessType).setText(shopType.name)
            }
        })

        composite.add(AddressDetailSubject.asObservable().subscribe {
            if (it != null) {
                addrDetails = it
                requireView().findViewById<TextView>(R.id.textAddress).text = it.address
            }
        })

        // The subject field gets a LengthFilter with limit 15 and the too-long message; the name
        // field below gets limit 10.
        requireView().findViewById<EditText>(R.id.editMerchantSubject).filters =
            arrayOf(
                LengthFilter(
                    15,
                    getString(R.string.business_main_too_long)
                )
            )
        requireView().findViewById<EditText>(R.id.editMerchantName).filters =
            arrayOf(
                LengthFilter(
                    10,
                    getString(R.string.business_man_too_long)
                )
            )

        requireView().findViewById<TextView>(R.id.textAddress).setOnClickListener {
            ARouter.getInstance().build("/adv/city").navigation()
        }

        requireView().findViewById<Button>(R.id.btnRecommendList).setOnClickListener {
            ARouter.getInstance().build("/adv/checklist").navigation()
        }

        // Opening the type picker turns the triangle to 180 degrees; the ShopTypeSubject
        // subscriber turns it back when a value arrives.
        requireView().findViewById<EditText>(R.id.editBusinessType).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.imageTriangle).rotation = 180F
            // fragmentManager is null when the fragment is detached, and then no dialog is shown.
            val fragmentManager = fragmentManager
            fragmentManager?.apply {
                val tran = fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                BusinessTypeDialogFragment().show(tran, BusinessTypeDialogFragment.TAG)
            }
        }

        // The checks run in a fixed order (subject, name, phone, type, address, then phone
        // format), and the first failure shows its toast and stops; for example, an empty name
        // together with a bad phone reports only the name.
        requireView().findViewById<Button>(R.id.btnRecommend).setOnClickListener {
            val mainName =
                requireView().findViewById<EditText>(R.id.editMerchantSubject).text.toString().trim()
            val merchantName =
                requireView().findViewById<EditText>(R.id.editMerchantName).text.toString().trim()
            val merchantPhone =
                requireView().findViewById<EditText>(R.id.editPhoneNumber).text.toString().trim()
            val businessType =
                requireView().findViewById<EditText>(R.id.editBusinessType).text.toString().trim()
            val merchantAddr =
                requireView().findViewById<TextView>(R.id.textAddress).text.toString().trim()
            if (mainName.isEmpty()) {
                ToastUtils.showShort(R.string.merchant_subject_require_not_null)
                return@setOnClickListener
            }
            if (merchantName.isEmpty()) {
                ToastUtils.showShort(R.string.merchant_name_require_not_null)
                return@setOnClickListener
            }
            if (merchantPhone.isEmpty()) {
                ToastUtils.showShort(R.string.phone_number_require_not_null)
                return@setOnClickListener
            }
            if (businessType.isEmpty()) {
                ToastUtils.showShort(R.string.merchant_type_require_not_null)
                return@setOnClickListener
            }
            if (merchantAddr.isEmpty()) {
                ToastUtils.showShort(R.string.merchant_addr_require_not_null)
                return@setOnClickListener
            }
            if (!DeviceUtil.isMobileNumber(merchantPhone)) {
                ToastUtils.showShort(R.string.contact_number_invalid)
                return@setOnClickListener
            }

            // The store is filled before the confirmation dialog is shown. Type name and type code
            // come from the field text and shopType, and coordinates come from the cached
            // addrDetails.
            RecommendConfirmStore.merchantSubject = mainName
            RecommendConfirmStore.merchantName = merchantName
            RecommendConfirmStore.merchantTel = merchantPhone
            RecommendConfirmStore.merchantType = businessType
            RecommendConfirmStore.merchantTypeInt = shopType.type
            RecommendConfirmStore.merchantAddr = merchantAddr
            RecommendConfirmStore.lng = addrDetails?.lng!!
            RecommendConfirmStore.lat = addrDetails?.lat!!


            val fragmentManager = fragmentManager
            fragmentManager?.apply {
                val tran = fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                RecommendConfirmDialogFragment().show(tran, RecommendConfirmDialogFragment.TAG)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.dispose()
    }

    companion object {
        /**
         * Canonical class name, usable as a fragment tag.
         */
        val TAG = RecommendScreenOwnerFragment::class.java.canonicalName!!

        fun newInstance(): RecommendScreenOwnerFragment {
            val fragment = RecommendScreenOwnerFragment()
            return fragment
        }
    }
}
