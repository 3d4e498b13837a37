/*
 * Validates a phone number typed on this screen and looks up the shops enrolled under it. It then
 * binds this TV device to a shop or hands the shop list on to a selection screen. The phone number
 * and any shop list are stored in an activity-scoped TvDeviceAuthViewModel so later screens can
 * read them. One lookup request feeds two subscribers. The first binds the device when exactly one
 * shop is returned. The second reports errors or routes to shop selection when there are several
 * shops.
 */
package tv.focal.tv_binding.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.ToastUtils

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.interact.ShopItem
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.InteractAPI
import tv.focal.base.util.DeviceUtil
import tv.focal.tv.TvDeviceAuthViewModel
import tv.focal.tv_binding.R

class PhoneEnrollFragment : BaseFragment() {

    companion object {
        val TAG: String = PhoneEnrollFragment::class.java.canonicalName!!
    }

    private lateinit var deviceAuthViewModel: TvDeviceAuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity gives every fragment in the same activity this same ViewModel
        // instance, so they see the values set here.
        deviceAuthViewModel = ViewModelProviders.of(activity!!).get(TvDeviceAuthViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_enroll, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back finishes the whole activity instead of popping the navigation stack.
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener { activity?.finish() }
        requireView().findViewById<CardView>(R.id.cardConfirm).setOnClickListener {
            val phoneNumber = requireView().findViewById<EditText>(R.id.editPhoneNumber)?.text.toString()
            if (DeviceUtil.isMobileNumber(phoneNumber)) {
                deviceAuthViewModel.updatePhoneNumber(phoneNumber)

                // This throws if deviceId has no value yet, so it must be set before the confirm
                // card is tapped.
                val deviceId = deviceAuthViewModel.deviceId.value!!

                // shared shop lookup: a single shop is bound directly, the full list goes to shop selection
                val zip = InteractAPI.getInteractShopsByTel(phoneNumber)
                        .compose(bindToLifecycle())
                        .publish()

                // A null content is treated as an empty list, and only a list of exactly one shop
                // passes the filter. That shop's id is bound to deviceId. With zero or several
                // shops this chain emits nothing, so it never navigates.
                zip
                        .map { it.content ?: (listOf<ShopItem>()) }
                        .filter { it.size == 1 }
                        .map { it[0].id }
                        .flatMap {
                            InteractAPI.bindDeviceToShop(deviceId, it)
                                    .compose(bindToLifecycle())
                        }
                        .subscribe(object : HttpObserver<ApiResp<Any>>(context) {
                            override fun onNext(value: ApiResp<Any>) {
                                super.onNext(value)
                                findNavController().navigate(R.id.action_phone_enroll_to_auth_success)
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                ToastUtils.showShort(e.message)
                            }
                        })

                zip.subscribe(object : HttpObserver<ApiResp<List<ShopItem>>>(context) {
                    override fun onNext(value: ApiResp<List<ShopItem>>) {
                        super.onNext(value)
                        if (value.code == 14006) {
                            // phone number is not enrolled
                            ToastUtils.showShort(R.string.tv_device_phone_number_not_enrolled)
                        } else {

                            val shops = value.content

                            // A result of exactly one shop matches neither branch here, because
                            // the bind chain above already handles it.
                            if (shops == null || shops.isEmpty()) {
                                ToastUtils.showShort(R.string.tv_device_shops_not_enrolled)
                            } else if (shops.size > 1) {
                                deviceAuthViewModel.updateShops(shops)
                                findNavController().navigate(R.id.action_phone_enroll_to_select_shop)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                    }
                })
                // publish() sends nothing until connect(), and connect() is called only after both
                // subscribers are attached. This way the single response reaches both chains.
                zip.connect()
            }else {
                ToastUtils.showShort(R.string.tv_device_phone_number_invalid)
            }
        }
    }
}
