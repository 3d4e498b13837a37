/*
 * Offers two ways to sign in: typing a phone number and moving on to an input screen, or a one-key
 * login that gets a token through AliOneKeyLoginUtils and exchanges it with UserAPI.oneKeyLogin.
 * onViewCreated wires both buttons and a text watcher that toggles which of the two is selectable,
 * so only one path is active at a time. A tap on either button shows a shared progress dialog that
 * the later callbacks dismiss. The token arrives through the TokenResultListener callbacks. New
 * users are handed to a follow-up screen through RegisterInfoStore, while existing users are set
 * up in UserUtil and announced across the app.
 */
package tv.focal.profile.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation

import io.reactivex.functions.Consumer

import com.blankj.utilcode.util.ToastUtils
import com.mobile.auth.gatewayauth.TokenResultListener

import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.user.LoginResp
import tv.focal.base.domain.user.UserDomain
import tv.focal.base.domain.user.UserRegisterStatus
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.listener.SimpleTextWatcher
import tv.focal.base.modules.settings.SettingsIntent
import tv.focal.base.subject.UserLoginSubject
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.DataUtil
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.ProgressDialogUtil
import tv.focal.base.util.PushUtil
import tv.focal.base.util.UserUtil
import tv.focal.profile.R
import tv.focal.profile.events.EventLoginSuccess
import tv.focal.profile.store.RegisterInfoStore
import tv.focal.profile.utils.AliOneKeyLoginUtils

class LoginOneKeyFragment: BaseLoginFragment(), TokenResultListener {

    /**
     * A shared singleton, written only for new one-key users just before navigating to
     * action_login_message, so the next screen can read their id, token, nickname and tel.
     */
    val mStore: RegisterInfoStore = RegisterInfoStore.getInstance()

    /**
     * Assigned in onViewCreated, so the token callbacks and onDestroyView rely on the view having
     * been created first.
     */
    private lateinit var aliOneKeyLoginUtils: AliOneKeyLoginUtils

    override fun layoutId(): Int {
        return R.layout.fragment_login_one_key
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This fragment is passed both to the constructor and to init, and it also serves as the
        // token listener whose callbacks are below.
        aliOneKeyLoginUtils = AliOneKeyLoginUtils(this)
        aliOneKeyLoginUtils.init(this)
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            btnNextOnClick(
                it
            )
        }
        // The next button starts disabled and stays so until the number passes isMobileNumber,
        // while one-key login starts enabled (see below).
        requireView().findViewById<Button>(R.id.btn_next).isSelected = false
        requireView().findViewById<Button>(R.id.btn_next).isClickable = false
        requireView().findViewById<TextView>(R.id.tv_user_protocol).setOnClickListener{
            SettingsIntent.launchWebContent(context, "http://app-site.example/terms-of-service")
        }
        requireView().findViewById<TextView>(R.id.tv_private_policy).setOnClickListener {
            SettingsIntent.launchWebContent(context, "http://app-site.example/privacy-policy")
        }
        requireView().findViewById<EditText>(R.id.edit_login_input_phone).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // A trimmed length over 11 only shows a toast; the text is not cut, and the button
                // state is still updated.
                if (s.toString().trim { it <= ' ' }.length > 11) {
                    ToastUtils.showShort(getString(R.string.phone_number_invalid))
                }
                // Runs on every edit, so deleting one digit from a valid number turns one-key
                // login back on.
                updateNextButtonState()
            }
        })
        requireView().findViewById<Button>(R.id.oneKeyLoginBtn).isSelected = true
        requireView().findViewById<Button>(R.id.oneKeyLoginBtn).isClickable = true

        requireView().findViewById<Button>(R.id.oneKeyLoginBtn).setOnClickListener {
            onKeyLoginBtnClick()
        }

    }

    private fun onKeyLoginBtnClick() {
        // Dismissed later in onTokenFailed or in the subscribers started from onTokenSuccess.
        ProgressDialogUtil.getInstance().show(context)
        aliOneKeyLoginUtils.getToken()
    }

    private fun btnNextOnClick(view: View) {
        ProgressDialogUtil.getInstance().show(context)
        // Read once here, so the bundle carries the number as typed, untrimmed.
        val phone = requireView().findViewById<EditText>(R.id.edit_login_input_phone).text.toString()
        UserAPI.isRegister(phone)
            .compose(bindToLifecycle())
            .subscribe(object : HttpObserver<FocalResp<UserRegisterStatus>>(context) {
                override fun onNext(data: FocalResp<UserRegisterStatus>) {
                    super.onNext(data)
                    ProgressDialogUtil.getInstance().dismiss(context)
                    val userRegisterStatus = DataUtil.getArray(data)
                    val bundle = Bundle()
                    bundle.putString("phone", phone)
                    // Only a successful response whose first status entry isRegister goes on as
                    // "login". A non-zero code or a null list falls back to "register", and every
                    // case goes to action_input with the same phone extra.
                    if (data.code == 0 && userRegisterStatus != null) {
                        if(userRegisterStatus[0].isRegister) {
                            bundle.putString("tag_register_or_login", "login")
                            Navigation.findNavController(view).navigate(R.id.action_input, bundle)
                        } else {
                            bundle.putString("tag_register_or_login", "register")
                            Navigation.findNavController(view).navigate(R.id.action_input, bundle)
                        }
                    } else {
                        bundle.putString("tag_register_or_login", "register")
                        Navigation.findNavController(view).navigate(R.id.action_input, bundle)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // On a request error the dialog is closed and no navigation happens.
                    ProgressDialogUtil.getInstance().dismiss(context)
                }
            })
    }

    /**
     * Keeps the two buttons exclusive: a valid number enables next and disables one-key, and any
     * other input does the reverse.
     */
    private fun updateNextButtonState() {
        if (isButtonEnable()) {
            requireView().findViewById<Button>(R.id.btn_next).isSelected = true
            requireView().findViewById<Button>(R.id.btn_next).isClickable = true

            requireView().findViewById<Button>(R.id.oneKeyLoginBtn).isSelected = false
            requireView().findViewById<Button>(R.id.oneKeyLoginBtn).isClickable = false
        } else {
            requireView().findViewById<Button>(R.id.btn_next).isSelected = false
            requireView().findViewById<Button>(R.id.btn_next).isClickable = false

            requireView().findViewById<Button>(R.id.oneKeyLoginBtn).isSelected = true
            requireView().findViewById<Button>(R.id.oneKeyLoginBtn).isClickable = true
        }
    }

    private fun isButtonEnable(): Boolean {
        // The trim predicate drops leading and trailing characters up to and including space,
        // control characters as well, before validation.
        return DeviceUtil.isMobileNumber(requireView().findViewById<EditText>(R.id.edit_login_input_phone).text.toString().trim { it <= ' ' })
    }

    /**
     * The dialog and the auth page are closed first. Then ret is matched against known substrings,
     * and the first match shows a toast and returns. A null, empty or unmatched message shows
     * nothing more.
     */
    override fun onTokenFailed(ret: String?) {
        Log.e("OneKeyLogin", "================ 获取token失败   $ret")
        ProgressDialogUtil.getInstance().dismiss(context)
        aliOneKeyLoginUtils.finishAuthLoginWeb()
        if (!TextUtils.isEmpty(ret) && ret!!.contains("mobile network close!")){
            ToastUtils.showLong("请打开移动数据网络")
            return
        }

        if (!TextUtils.isEmpty(ret) && ret!!.contains("the phone is proxy, please do not proxy!")){
            ToastUtils.showLong("请先关闭网络代理功能")
            return
        }

        if (!TextUtils.isEmpty(ret) && ret!!.contains("has no sim crad!")){
            ToastUtils.showLong("此功能需要有sim卡")
            return
        }

        if (!TextUtils.isEmpty(ret) && ret!!.contains("请求超时")){
            ToastUtils.showLong("请求超时")
            return
        }

        if (!TextUtils.isEmpty(ret) && ret!!.contains("切换移动网络超时")){
            ToastUtils.showLong("切换移动网络超时");
            return
        }
    }


    override fun onTokenSuccess(ret: String?) {
        // The auth page reports its own launch as a success; only the real token continues
        if (!TextUtils.isEmpty(ret) && ret!!.contains("唤起授权页成功")){
            return
        }
        // Past the launch check, ret is treated as the token and is passed unchanged to
        // oneKeyLogin.
        aliOneKeyLoginUtils.finishAuthLoginWeb()

        // The request is started on the UI thread. If the fragment has no activity at this point,
        // the call is skipped.
        activity?.runOnUiThread(
                Runnable {
                    UserAPI.oneKeyLogin(ret)
                        .compose(bindToLifecycle())
                        .subscribe(
                            Consumer<ApiResp<LoginResp>> { loginResp: ApiResp<LoginResp> ->
                                ProgressDialogUtil.getInstance().dismiss(context)
                                // A non-zero code only dismisses the dialog, with no message and
                                // no navigation.
                                if (0 == loginResp.code) {
                                    // A new account is not logged in here. Its details are parked
                                    // in the store for the next screen.
                                    if (loginResp.content.isNew) {
                                        mStore.userId = loginResp.content.id
                                        mStore.userToken =
                                            loginResp.content.token
                                        mStore.userNickname = loginResp.content.nickname
                                        mStore.tel = loginResp.content.tel
                                        // The nav controller is found from a view inside this
                                        // fragment, so the fragment's view must still exist when
                                        // the response arrives.
                                        Navigation.findNavController(
                                            this@LoginOneKeyFragment.requireView()
                                                .findViewById<Button>(R.id.oneKeyLoginBtn)
                                        ).navigate(R.id.action_login_message)
                                    } else {
                                        val userDomain = UserDomain()
                                        // UserDomain takes an Int id, so the response id is
                                        // converted with toInt here, while the store above keeps
                                        // it unconverted.
                                        userDomain.id = loginResp.content.id.toInt()
                                        userDomain.token =
                                            loginResp.content.token
                                        userDomain.sex = loginResp.content.sex
                                        userDomain.avatar = loginResp.content.avatar
                                        userDomain.nickName =
                                            loginResp.content.nickname
                                        userDomain.introduction =
                                            loginResp.content.introduction
                                        userDomain.tel = loginResp.content.tel

                                        // The session is set up before the broadcast and the other
                                        // notices, so that UserUtil.user posted below is already
                                        // the new user.
                                        UserUtil.getInstance().setUp(userDomain)
                                        val intent =
                                            Intent()
                                        // Receivers registered for this action with
                                        // LocalBroadcastManager are told about the login. The
                                        // subject post and the RxBus event reach other listeners.
                                        intent.action =
                                            "tv.focal.android.intent.action.LOGIN_SUCCESS"
                                        LocalBroadcastManager.getInstance(context)
                                            .sendBroadcast(intent)
                                        UserLoginSubject.getInstance()
                                            .post(UserUtil.getInstance().user)
                                        PushUtil.reportClientId(context)
                                        RxBus2.getDefault().post(EventLoginSuccess())
                                    }
                                }
                            },
                            Consumer { throwable: Throwable ->
                                ProgressDialogUtil.getInstance().dismiss(context)
                                // Network or parsing errors only close the dialog and print the
                                // trace.
                                throwable.printStackTrace()
                            })

                }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with init in onViewCreated. The helper is released each time the view is torn down
        // and is created again with the next view.
        aliOneKeyLoginUtils.release()
    }

}
