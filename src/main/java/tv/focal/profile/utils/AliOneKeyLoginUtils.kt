/*
 * Wraps the SDK's PhoneNumberAuthHelper to run one-tap phone-number login from a Fragment. init
 * must run first: it creates the helper with the caller's TokenResultListener, checks or requests
 * the phone-state permission, sets up the auth page and starts a 5-second pre-login. getToken then
 * checks permission again and asks for a login token, which arrives through that same listener.
 * finishAuthLoginWeb closes the SDK's auth page and release destroys the helper. init and getToken
 * share isInit and mAutCheckResult so that the environment check is not repeated after a grant.
 */
package tv.focal.profile.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.InitResult
import io.reactivex.functions.Consumer
import tv.focal.base.util.ProgressDialogUtil
import tv.focal.base.util.permission.RxPermissions

class AliOneKeyLoginUtils(fragment: Fragment){
    /**
     * Nullable copy of the constructor argument; init and getToken read its activity with !!, so
     * the fragment must be attached when they run.
     */
    private var fragment: Fragment? = fragment

    /**
     * Assigned only in init, so calling getToken, finishAuthLoginWeb or release before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAlicomAuthHelper: PhoneNumberAuthHelper
    /**
     * Result of checkAuthEnvEnable; it stays null until an environment check has run.
     */
    private var mAutCheckResult: InitResult? = null

    private var mPerMissionCallbackCache: SparseArray<PermissionCallback>? = null
    private var mCurrentPermissionRequestCode = 0

    private lateinit var mTokenListener: TokenResultListener

    /**
     * Set to true once a permission grant has run the environment check, so getToken can skip
     * running it again.
     */
    private var isInit = false

    private var phoneNumber = ""

    /**
     * @param tokenResultListener token获取回调接口
     */
    @SuppressLint("CheckResult")
    fun init(tokenResultListener: TokenResultListener){
        // Login tokens requested later by getToken are delivered to this listener, because it is
        // the one handed to getInstance.
        mTokenListener = tokenResultListener
        // 1. 初始化SDK，获取认证管家instance
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(
            fragment?.activity,
            mTokenListener
        )
        mAlicomAuthHelper.setDebugMode(true)

        if (ActivityCompat.checkSelfPermission(fragment!!.activity!!.applicationContext, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {


            // RxPermissions emits one boolean, true only when both requested permissions are
            // granted; it arrives later, after the user answers the dialog.
            RxPermissions(fragment!!).request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .subscribe(Consumer {
                    if (it) {
                        mAutCheckResult = mAlicomAuthHelper?.checkAuthEnvEnable()
                        isInit = true
                    } else {
                        ToastUtils.showShort("一键登录需要获取电话权限")
                    }
                })

        } else {
            // The permission is already held, so the environment check runs right away.
            mAutCheckResult = mAlicomAuthHelper.checkAuthEnvEnable()
        }

        // 2.核验环境
        if (mAutCheckResult != null) {
            // isCan4GAuth is false when authentication over mobile data is not possible, so the
            // user is asked to turn on mobile network.
            if (!mAutCheckResult!!.isCan4GAuth) {
                ToastUtils.showShort("请开启移动网络后重试！")
            }
        }
        // The auth page shows two agreement links and uses drawables named by string. The privacy
        // box is pre-checked and hidden, and the switch-account option is hidden.
        mAlicomAuthHelper.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setAppPrivacyOne("用户协议", "http://service.example/terms-of-service")
                .setAppPrivacyTwo("隐私政策", "http://service.example/privacy-policy")
                .setLogoImgPath("ic_launcher")
                .setNavReturnImgPath("ic_white_arrow")
                .setPrivacyState(true)
                .setCheckboxHidden(true)
                .setSwitchAccHidden(true)
                .create())

        //预登录
        /**
         * 参数1：超时时间
         * 参数2：预登录成功或失败的回调
         */

        mAlicomAuthHelper.preLogin(5, object : PreLoginResultListener {
            override fun onTokenSuccess(vendor: String) {
                fragment?.activity?.runOnUiThread(Runnable {
                })
            }

            // Pre-login failure only shows a toast; getToken can still be called afterwards.
            override fun onTokenFailed(vendor: String, ret: String) {
                ToastUtils.showShort("一键登录需要打开移动网络")
            }
        })
    }


    fun finishAuthLoginWeb() {
        mAlicomAuthHelper.quitAuthActivity()
    }


    /**
     * Always returns true: the token itself comes back asynchronously through mTokenListener, with
     * a 5000 ms timeout on the request.
     */
    fun getToken(): Boolean {
        if (ActivityCompat.checkSelfPermission(fragment!!.activity!!.applicationContext, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            RxPermissions(fragment!!).request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .subscribe(Consumer {
                    if (it) {
                        // Runs the environment check only when init has not already done so after
                        // a grant.
                        if (!isInit) {
                            mAutCheckResult = mAlicomAuthHelper?.checkAuthEnvEnable()
                        }
                        isInit = true
                        mAlicomAuthHelper.getLoginToken(5000)
                    } else {
                        Log.e("AliOneKeyLogin", "onPermissionDenied")
                        // Dismisses the shared progress dialog so that a denied request does not
                        // leave it open.
                        ProgressDialogUtil.getInstance().dismiss(fragment!!.context)
                        ToastUtils.showShort("一键登录需要获取电话权限")
                    }
                })
        } else {
            mAlicomAuthHelper.getLoginToken(5000)
        }

        return true
    }

    /**
     * Call this only after init, once login is finished, to free the helper.
     */
    fun release() {
        mAlicomAuthHelper?.onDestroy()
    }

    protected fun requestPermission(permissions: Array<String>, callback: PermissionCallback?) {
        var pass = 0
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(fragment?.context!!, permission) != PackageManager.PERMISSION_GRANTED) {
                pass = -1
            }
        }
        if (pass == 0 && callback != null) {
            callback.onPermissionGranted(false)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mPerMissionCallbackCache == null) {
                    mPerMissionCallbackCache = SparseArray()
                }
                mPerMissionCallbackCache!!.put(mCurrentPermissionRequestCode, callback)
                fragment?.activity?.requestPermissions(permissions, mCurrentPermissionRequestCode++)
            } else {
                callback?.onPermissionDenied(false)
            }
        }
    }

    /**
     * Receives the outcome of requestPermission, which passes false as isRequestUser on both of
     * its paths.
     */
    interface PermissionCallback {
        fun onPermissionGranted(isRequestUser: Boolean)

        fun onPermissionDenied(isRequestUser: Boolean)
    }
}
