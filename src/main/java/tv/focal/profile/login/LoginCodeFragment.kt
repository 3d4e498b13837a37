/*
 * Drives the phone verification-code step of either registration or login. When the view is
 * created it requests an SMS code and starts a countdown that disables the resend link and later
 * reveals a voice-code option. When the code-entry view reports a full code, the code is sent to
 * the login endpoint. On success, the register path fills RegisterInfoStore and navigates onward,
 * while the login path sets up the current user and announces it through a local broadcast, a
 * login subject and an RxBus event. Countdown and focus timers live in compositeDisposable, which
 * is cleared in onDestroyView; the network callbacks check the view before touching the UI.
 */
package tv.focal.profile.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.user.LoginResp
import tv.focal.base.domain.user.UserDomain
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.subject.UserLoginSubject
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.ProgressDialogUtil
import tv.focal.base.util.PushUtil
import tv.focal.base.util.UserUtil
import tv.focal.base.view.AlertDialogFragment
import tv.focal.profile.R
import tv.focal.profile.events.EventLoginSuccess
import tv.focal.profile.store.RegisterInfoStore
import tv.focal.profile.view.VerificationCodeView

/**
 * Fragment for code entry that owns the request-code, voice-code and countdown UI state for one
 * phone number.
 */
class LoginCodeFragment : BaseLoginFragment() {

    /**
     * Text colour of the get-code link while it can be tapped; NOT_CLICK_COLOR is used while the
     * countdown runs.
     */
    private val CLICK_COLOR = Color.parseColor("#FFFFFF")
    private val NOT_CLICK_COLOR = Color.parseColor("#99E6E6E6")
    /**
     * Holds only the timer subscriptions from timer() and the failure focus pulses in register(),
     * so clearing it stops all UI ticks.
     */
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()
    /**
     * Set only in initArguments when arguments are present, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var phone: String
    /**
     * Exactly "register" selects the registration path; the same value is sent as the code type to
     * getPhoneAuthCode.
     */
    private lateinit var registerOrLogin: String

    /**
     * Shared singleton that receives the account fields on the register path for the later
     * registration screens.
     */
    val mStore: RegisterInfoStore = RegisterInfoStore.getInstance()

    override fun layoutId(): Int {
        return R.layout.fragment_login_code
    }

    /**
     * Reads the "phone" and "tag_register_or_login" keys; with no arguments bundle both lateinit
     * fields stay unset.
     */
    override fun initArguments() {
        super.initArguments()
        val arguments = arguments
        if (arguments != null) {
            phone = arguments.getString("phone")
            registerOrLogin = arguments.getString("tag_register_or_login")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val verificationCodeView = requireView().findViewById<VerificationCodeView>(R.id.verificationCodeView)
        // Fires once the code view holds a complete code.
        verificationCodeView.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(content: String?) {
                // The entered text is parsed as an integer before being sent, so non-numeric
                // content throws NumberFormatException here.
                val code = Integer.parseInt(content)
                val args = Bundle()
                args.putString("phone", phone)
                // Any value other than "register", including a missing tag, takes the login
                // branch.
                if ("register" == registerOrLogin) {
                    register(view, args, code, true)
                } else {
                    register(view, args, code, false)
                }
            }
        })
        val getCodeClickTxt = requireView().findViewById<TextView>(R.id.getCodeClickTxt)
        getCodeClickTxt.setClickable(true)
        // Tapping re-requests an SMS code; getCode makes the link unclickable until the countdown
        // reaches zero or the request fails.
        getCodeClickTxt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Log.i("hwh", "view getCodeClickTxt click")
                getCode()
            }

        })

        val getVoiceClickTxt = requireView().findViewById<TextView>(R.id.getVoiceClickTxt)
        getVoiceClickTxt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (DeviceUtil.isMobileNumber(phone)) {
                    // The voice request always uses the type "register" and is bound to the
                    // fragment lifecycle; the hint dialog appears only when the stream completes.
                    UserAPI.getVoiceAuthCode(phone, "register").compose<ApiResp<*>>(this@LoginCodeFragment.bindToLifecycle<ApiResp<*>>()).subscribe(object : HttpObserver<ApiResp<*>>() {
                        override fun onComplete() {
                            super.onComplete()
                            AlertDialogFragment.show(activity!!, getString(R.string.hint_send_voice_code), getString(R.string.base_known))
                        }
                    })
                } else {
                    ToastUtils.showShort(getString(R.string.phone_number_invalid))
                }
            }
        })
        val smsLeftTimeTxt = requireView().findViewById<TextView>(R.id.smsLeftTimeTxt)
        // Shows the full 60-second label before the first request returns.
        smsLeftTimeTxt.text = String.format("（%d）", 60)
        // Keeps the soft keyboard open so the code can be typed at once.
        activity!!.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Requests a code automatically each time the view is created.
        getCode()
    }

    /**
     * Handles both outcomes of code login; isRegister picks whether the reply feeds the
     * registration store or becomes the logged-in user. The call is not lifecycle-bound.
     */
    private fun register(view: View, args: Bundle, code: Int, isRegister: Boolean) {
        UserAPI.loginWithCode(phone, code).subscribe(object : HttpObserver<ApiResp<LoginResp>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(resp: ApiResp<LoginResp>) {
                super.onNext(resp)
                // The reply can arrive after the view is destroyed, and the navigation and
                // requireView calls below need a live view.
                if (this@LoginCodeFragment.view == null) {
                    return
                }
                if (resp.code == 0) {
                    if (isRegister) {
                        mStore.setUserId(resp.content.id)
                        mStore.setUserToken(resp.content.token)
                        mStore.setUserNickname(resp.content.nickname)
                        mStore.setTel(resp.content.tel)
                        // Passes the phone on to the next registration screen through args.
                        Navigation.findNavController(view).navigate(R.id.action_login_message, args)
                    } else {
                        val user = UserDomain()
                        user.setId(resp.content.id.toInt())
                        user.setToken(resp.content.token)
                        user.setSex(resp.content.sex)
                        user.setAvatar(resp.content.avatar)
                        user.setNickName(resp.content.nickname)
                        user.setIntroduction(resp.content.introduction)
                        user.setTel(resp.content.tel)
                        // The user is set up before the broadcast and the subject post, so the
                        // subject receives the new user from getUser.
                        UserUtil.getInstance().setUp(user)

                        val intent = Intent()
                        intent.action = "tv.focal.android.intent.action.LOGIN_SUCCESS"
                        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)

                        UserLoginSubject.getInstance().post(UserUtil.getInstance().getUser())

                        PushUtil.reportClientId(context)
                        RxBus2.getDefault().post(EventLoginSuccess())

                    }
                } else {
                    ToastUtils.showShort(resp.message)
                    // On a rejected code, the message is shown and backFocus is called four times
                    // at 0, 130, 260 and 390 ms. The subscription is tracked so it stops with the
                    // view.
                    val disposable = Observable.intervalRange(0, 4, 0, 130, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Long> {
                                override fun accept(aLong: Long?) {
                                    requireView().findViewById<VerificationCodeView>(R.id.verificationCodeView).backFocus()
                                }
                            })
                    compositeDisposable!!.add(disposable)
                }
            }
        })
    }

    /**
     * Returns without a request or UI change when phone is empty. Otherwise it shows a progress
     * dialog, hides the voice link and disables the get-code link before the request. Each
     * response path dismisses the dialog, and either starts a countdown or restores the links.
     */
    private fun getCode() {
        if (TextUtils.isEmpty(phone)) {
            return
        }
        ProgressDialogUtil.getInstance().show(context)
        requireView().findViewById<TextView>(R.id.getVoiceClickTxt).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.getCodeClickTxt).isClickable = false
        requireView().findViewById<TextView>(R.id.getCodeClickTxt).setTextColor(NOT_CLICK_COLOR)

        val smsLeftTimeTxt = requireView().findViewById<TextView>(R.id.smsLeftTimeTxt)
        smsLeftTimeTxt.visibility = View.VISIBLE
        smsLeftTimeTxt.text = String.format("（%d）", 60)

        UserAPI.getPhoneAuthCode(phone, registerOrLogin).subscribe(object : HttpObserver<ApiResp<*>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                // The dialog is dismissed before the view check so it closes even when the view is
                // already gone.
                ProgressDialogUtil.getInstance().dismiss(context)
                ToastUtils.showShort(e.message)
                if (this@LoginCodeFragment.view == null) {
                    return
                }
                var smsLeftTimeTxt = requireView().findViewById<TextView>(R.id.smsLeftTimeTxt)
                smsLeftTimeTxt.setVisibility(View.GONE)

                var getCodeClickTxt = requireView().findViewById<TextView>(R.id.getCodeClickTxt)
                getCodeClickTxt.visibility = View.VISIBLE;
                getCodeClickTxt.isClickable = true
                requireView().findViewById<TextView>(R.id.getCodeClickTxt).setTextColor(CLICK_COLOR);

                var getVoiceClickTxt = requireView().findViewById<TextView>(R.id.getVoiceClickTxt)
                getVoiceClickTxt.visibility = View.VISIBLE;
                getVoiceClickTxt.isClickable = true

            }

            // Code 0 starts the standard 60-second countdown, code 30 starts a countdown taken
            // from the message, and any other code restores the links as onError does.
            override fun onNext(apiResp: ApiResp<*>) {
                super.onNext(apiResp)
                ProgressDialogUtil.getInstance().dismiss(context)
                if (this@LoginCodeFragment.view == null) {
                    return
                }
                if (apiResp.code == 0) {
                    ToastUtils.showLong("验证码已发送至手机号:$phone")
                    timer(60L)
                } else {
                    Log.i("hwh", apiResp.message)
                    if (apiResp.code == 30) {
                        // the digits in the message are the seconds still to wait
                        val p = Pattern.compile("[^0-9]")
                        val m = p.matcher(apiResp.message)
                        // Every digit in the message is concatenated; for example, a message whose
                        // only digits are 4 and 5 gives "45" and a 45-second countdown. A message
                        // with no digits leaves an empty string, and toLong throws on it.
                        val result = m.replaceAll("").trim()
                        timer(result.toLong())
                    } else {
                        ToastUtils.showShort(apiResp.message)
                        val smsLeftTimeTxt = requireView().findViewById<TextView>(R.id.smsLeftTimeTxt)
                        smsLeftTimeTxt.visibility = View.GONE

                        val getCodeClickTxt = requireView().findViewById<TextView>(R.id.getCodeClickTxt)
                        getCodeClickTxt.visibility = View.VISIBLE;
                        getCodeClickTxt.isClickable = true
                        requireView().findViewById<TextView>(R.id.getCodeClickTxt).setTextColor(CLICK_COLOR);

                        var getVoiceClickTxt = requireView().findViewById<TextView>(R.id.getVoiceClickTxt)
                        getVoiceClickTxt.visibility = View.VISIBLE;
                        getVoiceClickTxt.isClickable = true
                    }
                }
            }
        })
    }



    /**
     * Counts down waitTime seconds on the main thread. intervalRange emits 0 to waitTime-1, the
     * first value immediately and then one per second. For 60 the label shows 59 down to 0, and a
     * waitTime of 0 emits nothing.
     */
    private fun timer(waitTime: Long) {
        val disposable = Observable.intervalRange(0, waitTime, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long?) {
                        val temp: Int
                        // For example, with waitTime 60 and aLong 9, temp is 50, so the voice link
                        // appears about nine seconds in; with a waitTime of 51 or less it appears
                        // on the first tick.
                        temp = (waitTime - 1 - aLong!!).toInt()
                        // requireView throws once the view is gone, which is why onDestroyView
                        // clears this subscription.
                        val smsLeftTimeTxt = requireView().findViewById<TextView>(R.id.smsLeftTimeTxt)
                        smsLeftTimeTxt.visibility = View.VISIBLE
                        smsLeftTimeTxt.text = String.format("（%d）", temp)
                        if (temp <= 50) {
                            var getVoiceClickTxt = requireView().findViewById<TextView>(R.id.getVoiceClickTxt)
                            getVoiceClickTxt.visibility = View.VISIBLE;
                            getVoiceClickTxt.isClickable = true
                        }
                        // The get-code link becomes tappable again only here, on the final tick,
                        // and the countdown label is hidden.
                        if (temp == 0) {

                            requireView().findViewById<TextView>(R.id.getCodeClickTxt).isClickable = true;
                            requireView().findViewById<TextView>(R.id.getCodeClickTxt).setTextColor(CLICK_COLOR);
                            val smsLeftTimeTxt = requireView().findViewById<TextView>(R.id.smsLeftTimeTxt)
                            smsLeftTimeTxt.visibility = View.GONE
                        }
                    }
                })
        compositeDisposable!!.add(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the tracked timers but leaves the container usable, so a recreated view
        // can add new ones. Network calls are not tracked here, which is why their callbacks check
        // the view.
        compositeDisposable!!.clear()
    }
}
