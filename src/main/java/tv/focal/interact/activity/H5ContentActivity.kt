/*
 * Shows a web page in a WebView whose address arrives as a router-injected extra, and offers page
 * scripts a bridge object when the address is on one host. onCreate has to inject the extra before
 * anything reads url, because the host check, the load and the title choice all depend on it. The
 * bridge reads the session's user id and token and the stored interact ids, and can close the top
 * activity or open a conversation.
 */
package tv.focal.interact.activity

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger

import tv.focal.base.component.BaseActivity
import tv.focal.base.modules.interact.InteractIntent
import tv.focal.base.util.PrefUtils
import tv.focal.base.util.UserUtil
import tv.focal.base.util.getTopActivity
import tv.focal.interact.R

@Route(path = "/h5/act/content")
class H5ContentActivity: BaseActivity() {

    /**
     * ARouter's inject fills this from the extra named web_content_url_key; it stays "" when the
     * extra is absent.
     */
    @Autowired(name = "web_content_url_key")
    @JvmField
    var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5_content)
        // This must run before url is used; until then url is still "", so the host check, load
        // and title would all see an empty address.
        ARouter.getInstance().inject(this)
        findViewById<ImageButton>(R.id.h5_content_back).setOnClickListener { finish() }

        // Colour 0 is fully transparent, so the layout behind the WebView shows through the page.
        findViewById<WebView>(R.id.h5_content_view).setBackgroundColor(0)

        findViewById<WebView>(R.id.h5_content_view).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.h5_content_view).settings.javaScriptEnabled = true

        // The bridge hands out the user's id and token, so only the app's own pages get it.
        if (Uri.parse(url).host == "app.example") {
            // Page scripts reach the bridge as window.Android; its methods are called on a WebView
            // background thread, not the main thread.
            findViewById<WebView>(R.id.h5_content_view).addJavascriptInterface(UserInfo(), "Android")
        }

        findViewById<WebView>(R.id.h5_content_view).webViewClient = object : WebViewClient() {

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Toast.makeText(this@H5ContentActivity,description,Toast.LENGTH_SHORT).show()
            }

            // On API 23 and up this callback forwards to the older one, so both paths show the
            // same toast.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, req: WebResourceRequest, rerr: WebResourceError) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.errorCode, rerr.description.toString(), req.url.toString())
            }
            override fun onPageFinished(view: WebView, url: String) {
            }
        }
        // An empty url skips both loading and logging, leaving a blank view.
        if (!TextUtils.isEmpty(url)) {
            findViewById<WebView>(R.id.h5_content_view).loadUrl(url)
            Logger.i("h5 url >>>>>>>>>>> $url")
        }

        findViewById<TextView>(R.id.h5_content_type).text = getString(R.string.app_name)

        // The title is cleared only on an exact match, so the terms address with a query string
        // appended keeps the app name.
        if (url != "http://app.example/privacy-policy-yqx" && url == "http://app.example/terms-of-service-yqx") {
            findViewById<TextView>(R.id.h5_content_type).text = ""
        }
    }

    override fun onStart() {
        super.onStart()

    }

    class UserInfo {

        @JavascriptInterface
        fun getUserId(): Int {
            return UserUtil.getInstance().uid
        }

        @JavascriptInterface
        fun getToken(): String? {
            return UserUtil.getInstance().token
        }

        @JavascriptInterface
        fun back() {
            // This finishes whichever activity is on top, which need not be this one.
            getTopActivity()?.finish()
        }

        @JavascriptInterface
        fun navigationToInteract() {
            Logger.i("navigation to interact")
            val shopId = PrefUtils.getCurrentInteractShopId()
            val channelId = PrefUtils.getCurrentInteractChannelId()
            val chatRoomId = PrefUtils.getCurrentInteractChatroomId()
            Logger.i("navigation to interact $shopId")
            Logger.i("navigation to interact $channelId")
            Logger.i("navigation to interact $chatRoomId")

            // Both checks must pass and channelId is not checked, so a shopId of 0 or an empty
            // chat room id does nothing.
            if (shopId > 0 && "" != chatRoomId) {
                InteractIntent.launchConversation(getTopActivity() as Context?, shopId, channelId, chatRoomId)
            }
        }
    }

}
