/*
 * Bridges the app's sharing and third-party login module to the Umeng social SDK, WeChat's SDK and
 * the app's user API. `init` registers the platform credentials and stores the `UMShareAPI`
 * handle; the install checks, authorisations and logout below all go through that handle. Each
 * share method parses a JSON payload into an `AppSharedContent`, wraps it in a `UMWeb` link card
 * and sends it through a `ShareAction` that reports to one shared listener. Each login and
 * withdraw-binding method first checks that the target app is installed, then fetches the user's
 * platform profile and posts it to `UserAPI`, reporting the outcome to the caller's listener.
 * Callers must run `init` first, must pass an `Activity` as the context, and must forward activity
 * results to `handleActivityResult`.
 */
package tv.focal.sharing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import org.json.JSONException
import org.json.JSONObject

import tv.focal.base.data.AppSharedContent
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.FRequest
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.user.UserDomain
import tv.focal.base.domain.user.WithdrawOauth
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.modules.sharing.ISharingProvider
import tv.focal.base.util.DataUtil
import tv.focal.base.util.GsonUtils
import tv.focal.base.util.PackageUtil

/**
 * Registered under this route path, so other modules look this service up through ARouter as an
 * `ISharingProvider` instead of constructing it.
 */
@Route(path = "/sharing/service")
class SharingProvider : ISharingProvider {
    /**
     * Assigned only in `init`. Install checks, `getPlatformInfo` and `deleteOauth` read it, so
     * calling them before `init` throws `UninitializedPropertyAccessException`.
     * `handleActivityResult` fetches its own instance instead.
     */
    private lateinit var shareAPI: UMShareAPI

    /**
     * One listener shared by all five share methods. Only `onError` does anything: it shows the
     * throwable's message as a short toast. Start, success and cancel pass silently, so callers
     * get no completion signal.
     */
    private val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
        }

        override fun onCancel(platform: SHARE_MEDIA) {
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.showShort(t.message)
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }
    }

    /**
     * Sets up the Umeng common SDK with verbose logging, then registers the WeChat, QQ/QZone and
     * Weibo credentials. Only after that does it take the `UMShareAPI` handle that the rest of the
     * class relies on.
     */
    override fun init(context: Context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setLogEnabled(true)

        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com")
        shareAPI = UMShareAPI.get(context)
    }

    /**
     * Values 1 and 2 of `sharingType` send the same link card to a WeChat chat. Any other value,
     * or a payload `parseShareContent` rejects, returns without sharing or reporting anything.
     */
    override fun shareWeChat(context: Context, sharingType: Int, jsonObject: JSONObject) {
        val content = parseShareContent(jsonObject)
        content?.let {
            when (sharingType) {
                1, 2 -> {
                    // `ShareAction` needs an `Activity`; passing an application or service context
                    // makes this cast throw `ClassCastException`.
                    val shareAction: ShareAction = ShareAction(context as Activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                    val uMWeb = UMWeb(content.sharedUrl)
                    uMWeb.setTitle(content.title)
                    // The thumbnail is built from `thumbUrl` as given. A payload without
                    // `thumb_url` therefore yields an image built from an empty string.
                    uMWeb.setThumb(UMImage(context, content.thumbUrl))
                    uMWeb.setDescription(content.description)
                    shareAction.withMedia(uMWeb)
                        .share()
                }
            }
        }
    }

    /**
     * Unlike the other share methods, the two types differ here. Type 1 posts title, thumbnail and
     * description to WeChat Moments, while type 2 posts the same card without a description. Other
     * values do nothing.
     */
    override fun shareWeChatCircle(context: Context, sharingType: Int, jsonObject: JSONObject) {
        val content = parseShareContent(jsonObject)
        content?.let {
            when {
                1 == sharingType -> {
                    val shareAction: ShareAction = ShareAction(context as Activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                    val uMWeb = UMWeb(content.sharedUrl)
                    uMWeb.setTitle(content.title)
                    uMWeb.setThumb(UMImage(context, content.thumbUrl))
                    uMWeb.setDescription(content.description)
                    shareAction.withMedia(uMWeb).share()
                }
                2 == sharingType -> {
                    val shareAction: ShareAction = ShareAction(context as Activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                    val uMWeb = UMWeb(content.sharedUrl)
                    uMWeb.setTitle(content.title)
                    uMWeb.setThumb(UMImage(context, content.thumbUrl))
                    shareAction.withMedia(uMWeb).share()
                }
            }
        }
    }

    /**
     * Same card and same handling of types 1 and 2 as `shareWeChat`, but sent to Sina Weibo.
     */
    override fun shareWeibo(context: Context, sharingType: Int, jsonObject: JSONObject) {
        val content = parseShareContent(jsonObject)
        content?.let {
            when (sharingType) {
                1, 2 -> {
                    val shareAction: ShareAction = ShareAction(context as Activity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                    val uMWeb = UMWeb(content.sharedUrl)
                    uMWeb.setTitle(content.title)
                    uMWeb.setDescription(content.description)
                    uMWeb.setThumb(UMImage(context, content.thumbUrl))
                    shareAction.withMedia(uMWeb).share()
                }
            }
        }
    }

    /**
     * Same card and same handling of types 1 and 2 as `shareWeChat`, but sent to a QQ chat.
     */
    override fun shareQQ(context: Context, sharingType: Int, jsonObject: JSONObject) {
        val content = parseShareContent(jsonObject)
        content?.let {
            when (sharingType) {
                1, 2 -> {
                    val shareAction: ShareAction = ShareAction(context as Activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                    val uMWeb = UMWeb(content.sharedUrl)
                    uMWeb.setTitle(content.title)
                    uMWeb.setThumb(UMImage(context, content.thumbUrl))
                    uMWeb.setDescription(content.description)
                    shareAction.withMedia(uMWeb).share()
                }
            }
        }
    }

    /**
     * Same card and same handling of types 1 and 2 as `shareWeChat`, but sent to QZone.
     */
    override fun shareQZone(context: Context, sharingType: Int, jsonObject: JSONObject) {
        val content = parseShareContent(jsonObject)
        content?.let {
            when (sharingType) {
                1, 2 -> {
                    val shareAction: ShareAction = ShareAction(context as Activity)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                    val uMWeb = UMWeb(content.sharedUrl)
                    uMWeb.setTitle(content.title)
                    uMWeb.setDescription(content.description)
                    uMWeb.setThumb(UMImage(context, content.thumbUrl))
                    shareAction.withMedia(uMWeb).share()
                }
            }
        }
    }

    /**
     * Copies four optional keys into a fresh `AppSharedContent`, using an empty string for any key
     * that is absent. For example, `{"title":"A"}` gives title "A" and empty description,
     * thumbnail and URL. Returns null only when reading a present key throws `JSONException`;
     * every share method then silently skips sharing.
     */
    private fun parseShareContent(jsonObject: JSONObject) : AppSharedContent? {
        try {
            val sharedContent = AppSharedContent()
            sharedContent.title = if (jsonObject.has("title")) jsonObject.getString("title") else ""
            sharedContent.description = if (jsonObject.has("description")) jsonObject.getString("description") else ""
            sharedContent.thumbUrl = if (jsonObject.has("thumb_url")) jsonObject.getString("thumb_url") else ""
            sharedContent.sharedUrl = if (jsonObject.has("shared_url")) jsonObject.getString("shared_url") else ""
            return sharedContent
        } catch (ex: JSONException) {
            // The failure is only printed to the stack trace; no toast or callback tells the user
            // the share was dropped.
            ex.printStackTrace()
        }

        return null
    }

    /**
     * Opens a WeChat mini program page. When WeChat is missing, it shows a toast and reports
     * false. Otherwise it reports whatever boolean `sendReq` returns, which says whether the
     * request was handed off, not whether the page finally opened.
     */
    override fun launchWechatMiniProgram(
        context: Context,
        pathOfMiniProgram: String,
        listener: ISharingProvider.WechatMiniProgramNavigationListener
    ) {
        if (!shareAPI.isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShort(R.string.wechat_not_installed)
            listener.onNavigateResult(false)
        } else {
            // A fresh `IWXAPI` is created on every call from the app id; nothing here keeps it
            // between calls.
            val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
            val req : WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
            req.path = pathOfMiniProgram     //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 2 // 可选打开 开发版，体验版和正式版

            val result = wxApi.sendReq(req)

            listener.onNavigateResult(result)
        }

    }

    /**
     * First half of a two-step login: get the WeChat profile through Umeng, then let
     * `updateUserInfoFromOAuth` exchange it with the server. A missing app reports
     * `onLoginFailed(false)`, while SDK errors and user cancels report `onLoginFailed(true)`. A
     * null listener drops every result.
     */
    override fun loginWithWeChat(context: Context, listener: ISharingProvider.OAuthLoginResultListener?) {
        val activity : Activity = context as Activity

        if (!shareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShort(R.string.wechat_not_installed)
            listener?.onLoginFailed(false)
        } else {
            // `getPlatformInfo` answers through this callback rather than returning a value.
            // `onComplete` hands the profile map on, and `onStart` only logs.
            shareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                    Logger.d(TAG, "onError")
                    listener?.onLoginFailed(true)
                }

                override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                    updateUserInfoFromOAuth(share_media, map, listener)
                }

                override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                    Logger.d(TAG, "onCancel")
                    listener?.onLoginFailed(true)
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                    Logger.d(TAG, "onStart")
                }
            })
        }
    }

    /**
     * Same flow as `loginWithWeChat` but against QQ. `shareMediaToPlatformName` turns the platform
     * into "qq" in the server request.
     */
    override fun loginWithQQ(context: Context, listener: ISharingProvider.OAuthLoginResultListener?) {
        val activity : Activity = context as Activity

        if (!shareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
            ToastUtils.showShort(R.string.qq_not_installed)
            listener?.onLoginFailed(false)
        } else {
            shareAPI.getPlatformInfo(activity, SHARE_MEDIA.QQ, object : UMAuthListener {
                override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                    Logger.d(TAG, "onError")
                    listener?.onLoginFailed(true)
                }

                override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                    updateUserInfoFromOAuth(share_media, map, listener)
                }

                override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                    Logger.d(TAG, "onCancel")
                    listener?.onLoginFailed(true)
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                    Logger.d(TAG, "onStart")
                }
            })
        }
    }

    /**
     * Gets the WeChat profile and binds it as a withdrawal account through
     * `addWithdrawWechatOAuth`. A missing app, an SDK error and a cancel all end in the same
     * `onOauthWithdrawFailed()`. The nullable context is cast without a check, so null throws
     * here.
     */
    override fun addWeChatOauth(
        context: Context?,
        listener: ISharingProvider.OAuthWithdrawResultListener?
    ) {
        val activity : Activity = context as Activity

        if (!shareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShort(R.string.wechat_not_installed)
            listener?.onOauthWithdrawFailed()
        } else {
            shareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                    Logger.d(TAG, "onError")
                    listener?.onOauthWithdrawFailed()
                }

                override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                    addWithdrawWechatOAuth(share_media, map, listener)
                }

                override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                    Logger.d(TAG, "onCancel")
                    listener?.onOauthWithdrawFailed()
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                    Logger.d(TAG, "onStart")
                }
            })
        }
    }

    /**
     * Same flow as `addWeChatOauth`, but a completed profile goes to `updateWithdrawWechatOAuth`,
     * which calls the update endpoint instead of the add endpoint.
     */
    override fun updateWeChatOauth(
        context: Context?,
        listener: ISharingProvider.OAuthWithdrawResultListener?
    ) {
        val activity : Activity = context as Activity

        if (!shareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShort(R.string.wechat_not_installed)
            listener?.onOauthWithdrawFailed()
        } else {
            shareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                    Logger.d(TAG, "onError")
                    listener?.onOauthWithdrawFailed()
                }

                override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                    updateWithdrawWechatOAuth(share_media, map, listener)
                }

                override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                    Logger.d(TAG, "onCancel")
                    listener?.onOauthWithdrawFailed()
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                    Logger.d(TAG, "onStart")
                }
            })
        }
    }

    /**
     * Clears stored Umeng authorisation for QQ and WeChat only; Weibo and QZone are left
     * untouched. Passing a null listener means no outcome is reported.
     */
    override fun logoutOAuth(context: Context) {
        val activity = context as Activity
        shareAPI.deleteOauth(activity, SHARE_MEDIA.QQ, null)
        shareAPI.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null)
    }

    /**
     * The host `Activity`'s `onActivityResult` has to pass its arguments here so the Umeng SDK
     * receives the result of the platform screen it launched.
     */
    override fun handleActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Maps only QQ to "qq" and WeChat to "wechat". Every other platform, for example `SINA`, is
     * sent to the server as "unknown".
     */
    private fun shareMediaToPlatformName(share_media: SHARE_MEDIA): String {
        var platform = "unknown"

        when (share_media) {
            SHARE_MEDIA.QQ -> {
                platform = "qq"
            }

            SHARE_MEDIA.WEIXIN -> {
                platform = "wechat"
            }

            else -> {
            }
        }

        return platform
    }

    /**
     * Builds the login request from the Umeng profile map (uid, openid, unionid, name, gender,
     * icon URL), adds this device's id and the platform name, and posts it to
     * `UserAPI.oauthLogin`.
     */
    private fun updateUserInfoFromOAuth(share_media: SHARE_MEDIA, data: Map<String, String>,
                                        listener: ISharingProvider.OAuthLoginResultListener?) {
        val uid = data["uid"]
        val openid = data["openid"]
        val unionId = data["unionid"]
        val nickname = data["name"]
        val gender = data["gender"]
        val iconUrl = data["iconurl"]

        val request = FRequest()
        // `TextUtils.isEmpty` is true for both null and "", so a key missing from the map is sent
        // as an empty string rather than omitted.
        request.put("uid", if (TextUtils.isEmpty(uid)) "" else uid)
        request.put("device_id", PackageUtil.getDeviceId())
        request.put("openid", if (TextUtils.isEmpty(openid)) "" else openid)
        request.put("unionid", if (TextUtils.isEmpty(unionId)) "" else unionId)
        request.put("name", if (TextUtils.isEmpty(nickname)) "" else nickname)
        request.put("gender", if (TextUtils.isEmpty(gender)) "" else gender)
        request.put("iconurl", if (TextUtils.isEmpty(iconUrl)) "" else iconUrl)
        request.put("platform", shareMediaToPlatformName(share_media))

        // The result reaches the caller only through the listener. Success needs response code 0
        // and a non-null user from `DataUtil.getObject`; the user is then passed on as a JSON
        // string. Any other code, a null user or a transport error all report
        // `onLoginFailed(true)`.
        UserAPI.oauthLogin(request)
            .subscribe(object : HttpObserver<FocalResp<UserDomain>>() {
                override fun onNext(response: FocalResp<UserDomain>) {
                    listener?.let {
                        val user = DataUtil.getObject(response)
                        if (response.code == 0 && user != null) {
                            it.onLoginSuccess(GsonUtils.toJson(user))
                        } else {
                            it.onLoginFailed(true)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // The base `HttpObserver` error handling runs first, then the listener is told
                    // the login failed.
                    super.onError(e)
                    listener?.onLoginFailed(true)
                }
            })
    }

    /**
     * Sends the WeChat profile to `UserAPI.addWithdrawOauth`. Unlike login, the request carries no
     * uid or device id.
     */
    private fun addWithdrawWechatOAuth(share_media: SHARE_MEDIA, data: Map<String, String>,
                                       listenerWithdraw: ISharingProvider.OAuthWithdrawResultListener?) {
        val openid = data["openid"]
        val unionId = data["unionid"]
        val nickname = data["name"]
        val gender = data["gender"]
        val iconUrl = data["iconurl"]

        val request = FRequest()
        request.put("openid", if (TextUtils.isEmpty(openid)) "" else openid)
        request.put("unionid", if (TextUtils.isEmpty(unionId)) "" else unionId)
        request.put("name", if (TextUtils.isEmpty(nickname)) "" else nickname)
        request.put("gender", if (TextUtils.isEmpty(gender)) "" else gender)
        request.put("iconurl", if (TextUtils.isEmpty(iconUrl)) "" else iconUrl)
        request.put("platform", shareMediaToPlatformName(share_media))

        // This `WithdrawOauth` is built before the request and is handed to
        // `onOauthWithdrawSuccess` only when the response code is 0. Null map values become ""
        // with `?:`, so a profile with no "gender" yields gender "" both here and in the request.
        val oauth = WithdrawOauth(platform = shareMediaToPlatformName(share_media),
                            unionId = unionId ?: "",
                            openId = openid ?: "",
                            iconUrl = iconUrl ?: "",
                            gender = gender ?: "",
                            name = nickname ?: "")

        // A non-zero code and a transport error both end in `onOauthWithdrawFailed()`, so the
        // listener cannot tell them apart.
        UserAPI.addWithdrawOauth(request)
            .subscribe(object : HttpObserver<ApiResp<Any>>() {
                override fun onNext(response: ApiResp<Any>) {
                    listenerWithdraw?.let {
                        if (response.code == 0) {
                            it.onOauthWithdrawSuccess(oauth)
                        } else {
                            it.onOauthWithdrawFailed()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    listenerWithdraw?.onOauthWithdrawFailed()
                }
            })
    }

    /**
     * Builds the same request as `addWithdrawWechatOAuth` but posts it to
     * `UserAPI.updateWithdrawOauth`.
     */
    private fun updateWithdrawWechatOAuth(share_media: SHARE_MEDIA, data: Map<String, String>,
                                       listenerWithdraw: ISharingProvider.OAuthWithdrawResultListener?) {
        val openid = data["openid"]
        val unionId = data["unionid"]
        val nickname = data["name"]
        val gender = data["gender"]
        val iconUrl = data["iconurl"]

        val request = FRequest()
        request.put("openid", if (TextUtils.isEmpty(openid)) "" else openid)
        request.put("unionid", if (TextUtils.isEmpty(unionId)) "" else unionId)
        request.put("name", if (TextUtils.isEmpty(nickname)) "" else nickname)
        request.put("gender", if (TextUtils.isEmpty(gender)) "" else gender)
        request.put("iconurl", if (TextUtils.isEmpty(iconUrl)) "" else iconUrl)
        request.put("platform", shareMediaToPlatformName(share_media))

        // Unlike the add path, the map values are passed to `WithdrawOauth` unchanged, without
        // `?:` defaults.
        val oauth = WithdrawOauth(platform = shareMediaToPlatformName(share_media),
            unionId = unionId,
            openId = openid,
            iconUrl = iconUrl,
            gender = gender,
            name = nickname)

        Logger.i("update oauth name 1 >>>>>>>>>> ${oauth.name}")
        
        // As in the add path, only response code 0 reports success with the `oauth` built above;
        // everything else reports `onOauthWithdrawFailed()`.
        UserAPI.updateWithdrawOauth(request)
            .subscribe(object : HttpObserver<ApiResp<Any>>() {
                override fun onNext(response: ApiResp<Any>) {
                    listenerWithdraw?.let {
                        if (response.code == 0) {
                            it.onOauthWithdrawSuccess(oauth)
                        } else {
                            it.onOauthWithdrawFailed()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    listenerWithdraw?.onOauthWithdrawFailed()
                }
            })
    }

    companion object {
        /**
         * The class's fully qualified name, used as the tag for the debug lines logged by the
         * authorisation callbacks.
         */
        private val TAG = SharingProvider::class.java.canonicalName!!
    }
}
