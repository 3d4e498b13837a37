/*
 * Phone-code verification screen for binding a TV device. It reads the phone number and device id
 * from a TvDeviceAuthViewModel scoped to the host activity, so those values outlive this fragment.
 * The user can request a code and submit the typed code. On success it navigates to shop
 * selection. Requesting a code flips a ViewAnimator from its button to a countdown driven by an Rx
 * interval, whose Disposable is kept in a field so onDestroyView can stop it.
 */
package tv.focal.tv_binding.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.tv.TvDeviceAuthViewModel
import tv.focal.tv_binding.R

/**
 * A simple [Fragment] subclass.
 */
class PhoneVerifyFragment : BaseFragment() {

    /**
     * Set from the activity scope in onCreate, which runs before onViewCreated reads phoneNumber
     * and deviceId from it.
     */
    private lateinit var deviceAuthViewModel: TvDeviceAuthViewModel
    /**
     * Holds the running countdown subscription. It is assigned each time a code is requested and
     * disposed either at the last tick or when the view is destroyed.
     */
    private var disposableTimer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceAuthViewModel =
            ViewModelProviders.of(activity!!).get(TvDeviceAuthViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phone_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val textPhone = requireView().findViewById<TextView>(R.id.textPhoneNumber)
        textPhone.text = "+${deviceAuthViewModel.phoneNumber.value}"

        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<CardView>(R.id.cardConfirm).apply {
            setOnClickListener {
                val phoneCode = requireView().findViewById<EditText>(R.id.editPhoneAuthCode)
                // Empty input only shows a hint toast, and no request is sent.
                if (TextUtils.isEmpty(phoneCode.text.toString())) {
                    ToastUtils.showShort(R.string.tv_device_input_auth_code_hint)
                } else {
                    // The code is parsed to an Int, so an input such as "0123" is sent as 123.
                    val code =
                        requireView().findViewById<EditText>(R.id.editPhoneAuthCode).text.toString()
                            .toInt()
                    // Sends the phone number, the typed code and the device id. bindToLifecycle
                    // from BaseFragment ties the request to this fragment.
                    UserAPI.loginTvAppWithLoginCode(
                        deviceAuthViewModel.phoneNumber.value,
                        code,
                        deviceAuthViewModel.deviceId.value
                    )
                        .compose(bindToLifecycle())
                        .subscribe(
                            object : HttpObserver<ApiResp<*>>() {
                                override fun onNext(resp: ApiResp<*>) {
                                    super.onNext(resp)
                                    // A response code of 0 means success. Any other code shows the
                                    // server message and keeps the user on this screen.
                                    if (resp.code == 0) {
                                        findNavController().navigate(R.id.action_phone_verify_to_select_shop)
                                    } else {
                                        ToastUtils.showShort(resp.message)
                                    }
                                }
                            }
                        )
                }
            }
        }

        requireView().findViewById<ViewAnimator>(R.id.animatorAuthCode).apply {
            // Child 0 of the animator is the request button and child 1 is the countdown text.
            getChildAt(0).setOnClickListener {
                // The response is handled by an empty HttpObserver, and the countdown starts as
                // soon as the request is issued rather than after it succeeds.
                UserAPI.getPhoneAuthCode(deviceAuthViewModel.phoneNumber.value, "register")
                    .compose(bindToLifecycle())
                    .subscribe(object : HttpObserver<ApiResp<*>>() {})

                // Switching displayedChild makes currentView the countdown TextView, which the
                // cast below and the timer rely on.
                displayedChild = 1
                val textcountdow = currentView as TextView
                textcountdow.setText(String.format("%ds", 60))
                //倒计时处理
                // ticks 0..59 update the countdown, tick 60 restores the request button
                disposableTimer =
                    Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // intervalRange emits 0 through 60, one value per second, starting
                            // immediately. Tick 0 shows "59s", replacing the "60s" set just
                            // before, and tick 59 shows "0s".
                            if (it < 60) {
                                val text = currentView as TextView
                                text.setText(String.format("%ds", 59 - it))
                            } else {
                                displayedChild = 0
                                // The subscription is disposed once the button is shown again.
                                disposableTimer?.dispose()
                            }
                        }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops the countdown callback from touching views after the view hierarchy
        // is gone.
        disposableTimer?.dispose()
    }

    companion object {
        /**
         * canonicalName is nullable only for local or anonymous classes, so the !! holds for this
         * named class.
         */
        val TAG = PhoneVerifyFragment::class.java.canonicalName!!
    }
}
