/*
 * Presents a form for recommending a person by name and phone, checks the input locally and sends
 * it through RecAdvViewModel. The ViewModel's recommend state LiveData drives the outcome. A
 * non-zero code shows the server message as a toast, and code 0 opens
 * RecommendMessageSentDialogFragment. The layout is inflated in onCreateView and wired in
 * onActivityCreated, so the synthetic view accessors already have a view to resolve against.
 */
package tv.focal.adv.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.fragment_recommend_adding_adv.*
import tv.focal.adv.R
import tv.focal.adv.activity.RecommendListActivity
import tv.focal.adv.viewmodel.RecAdvViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.LengthFilter

class RecommendAddingAdvFragment : Fragment() {
    companion object {
        var TAG: String? = this::class.java.canonicalName
        fun newInstance(): RecommendAddingAdvFragment {
            return RecommendAddingAdvFragment()
        }
    }

    /**
     * Holds the response object that was last acted on. LiveData hands its latest value to every
     * new observer, for example when the view is recreated, and this field stops that same object
     * from showing the toast or dialog a second time.
     */
    private var handledRecommendResp: ApiResp<Any>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend_adding_adv, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val viewModel = ViewModelProviders.of(this).get(RecAdvViewModel::class.java)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // listeners do not pile up across view recreations.
        viewModel.getRecommendState().observe(viewLifecycleOwner, object: Observer<ApiResp<Any>> {
            override fun onChanged(resp: ApiResp<Any>?) {
                resp?.let {
                    // Compares by identity (===), not equality. A new response with the same code
                    // and message is still handled, and only the exact instance that was already
                    // processed is ignored.
                    if (it === handledRecommendResp) return
                    handledRecommendResp = it
                    if (resp.code != 0) {
                        ToastUtils.showShort(resp.message)
                    } else {
                        showDialog()
                    }
                }
            }
        })

        // 名字长度上限为 14
        editRecommendedName.filters = arrayOf<InputFilter>(
            LengthFilter(14, getString(R.string.people_name_too_long))
        )

        btnRecommendList.setOnClickListener {
            startActivity(Intent(activity, RecommendListActivity::class.java))
        }

        btnRecommend.setOnClickListener {
            // Trimming means a whitespace-only field counts as empty and is caught by the checks
            // below.
            val name = this@RecommendAddingAdvFragment.editRecommendedName.text.toString().trim()
            val phone = this@RecommendAddingAdvFragment.editRecommendedPhone.text.toString().trim()
            // Checks run in order and the first failure wins, so one toast is shown at most. For
            // example, name "" with phone "abc" shows only the name-required toast, and the phone
            // format is checked only once both fields are non-empty.
            when {
                name.isEmpty() -> ToastUtils.showShort(R.string.name_require_not_null)
                phone.isEmpty() -> ToastUtils.showShort(R.string.phone_number_require_not_null)
                !DeviceUtil.isMobileNumber(phone) -> ToastUtils.showShort(R.string.contact_number_invalid)
                else -> viewModel.recommend(name, phone, activity!!)
            }
        }
    }

    /**
     * Suppresses the lint constant check on the setTransition argument below.
     */
    @SuppressLint("WrongConstant")
    private fun showDialog() {
        // The dialog is shown through the activity's fragment manager, so it belongs to the
        // activity rather than to this fragment; activity!! throws if the fragment is detached.
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        RecommendMessageSentDialogFragment.newInstance(
            getActivity()!!.getString(R.string.invite_ok_message)
        ).show(transaction, RecommendMessageSentDialogFragment.TAG)
    }
}
