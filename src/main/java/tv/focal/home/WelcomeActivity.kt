/*
 * This activity runs a welcome screen that offers several ways into the app: typing a channel
 * number, scanning a QR code, opening discovery, or opening the adv page. initView binds the views
 * and listens for a sticky bus event carrying a channel number; it looks that channel up, stores
 * it in HomeStateStore, launches home and closes. initEvent turns text changes into a swap between
 * the QR icon and the confirm button, and sends clicks to the navigate methods. navigateToMain
 * checks that the typed channel exists, binds the device to it and then opens home. request()
 * marks the app as past its first launch.
 */
package tv.focal.home

import android.Manifest
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.microquation.linkedme.android.LinkedME
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.functions.Consumer

import tv.focal.base.component.BaseAppCompatActivity
import tv.focal.base.data.QRCodeType
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.user.UserDomain
import tv.focal.base.event.EventLinkeMeChannelChanged
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.SimpleObserver
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.http.api.UserAPI
import tv.focal.base.http.api.getChannelByNumber
import tv.focal.base.modules.adv.AdvModule
import tv.focal.base.modules.camera.CameraIntent
import tv.focal.base.modules.discovery.DiscoveryIntent
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.store.HomeStateStore
import tv.focal.base.thirdparty.rxbinding.RxView
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.LogUtil
import tv.focal.base.util.PrefUtils
import tv.focal.base.util.cache.ChannelHistoryManager
import tv.focal.base.util.permission.PermissionCallBack
import tv.focal.base.util.permission.RxPermissionUtil
import tv.focal.base.util.permission.RxPermissions

/**
 * Welcome page which show guidance to select after being firstly launch.
 */
@Route(path = "/mobile/act/welcome")
class WelcomeActivity : BaseAppCompatActivity(), KeyboardUtils.OnSoftInputChangedListener {

    /**
     * Scrolled by half the soft keyboard height each time the soft input changes.
     */
    private lateinit var mScrollView: NestedScrollView
    /**
     * The QR icon and the confirm button share one slot: initEvent shows the QR icon while the
     * number field is blank and the confirm button otherwise.
     */
    private lateinit var mQrcodeImage: ImageView
    private lateinit var mConfirmLinear: ViewGroup
    lateinit var mChannelNumberEdit: EditText
    private lateinit var mGoDiscoveryLineat: ViewGroup
    private lateinit var mGoCustomizableAdv: ViewGroup


    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun getToolbarTitle(): String {
        return ""
    }

    override fun initView() {
        hideElevation()

        mChannelNumberEdit = findViewById(R.id.edit_channel_number)
        mConfirmLinear = findViewById(R.id.ll_welcome_confirm)
        mQrcodeImage = findViewById(R.id.image_welcome_scan_qrcode)
        mGoDiscoveryLineat = findViewById(R.id.ll_go_discovery)
        mScrollView = findViewById(R.id.scroll_welcome_content)
        mGoCustomizableAdv = findViewById(R.id.ll_go_customizable_adv)

        // Registers this activity for keyboard height changes, which arrive in onSoftInputChanged.
        KeyboardUtils.registerSoftInputChangedListener(this, this)

        // Lay the content out behind the status bar
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The false argument clears the translucent-status flag, so only the layout flags above
        // place content behind the status bar.
        BaseAppCompatActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)

        // The adv entry is made visible here, and the title text is taken from the
        // adv_welcome_title string.
        mGoCustomizableAdv.visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_welcome_title).setText(R.string.adv_welcome_title)


        // A sticky subscription still receives an event posted before this screen existed. Each
        // channel number is turned into a Channel by getChannelByNumber, and the stream ends with
        // the activity's lifecycle.
        RxBus2.getDefault().toObservableSticky(EventLinkeMeChannelChanged::class.java)
                .bindLifeOwner(this)
                .flatMap {
                    getChannelByNumber(it.channelNumber)
                }
                .subscribe(object : Consumer<Channel> {
                    override fun accept(channel: Channel) {
                        LogUtil.d(TAG, "linkme channel changed. channel = $channel")
                        // The channel is put in HomeStateStore before home is launched, and then
                        // this screen finishes.
                        HomeStateStore.pendingChangChannel = channel
                        HomeIntent.launchHome(this@WelcomeActivity)
                        finish()
                    }
                }, Consumer<Throwable> { LogUtil.d(TAG, "linkme channel lookup failed. error = $it") })


    }

    override fun onResume() {
        super.onResume()

        LogUtil.d(TAG, "onResume. setImmediate = true")
        // Called on every resume, not only the first, so the LinkedME setting is applied again
        // each time the screen returns to the front.
        LinkedME.getInstance().setImmediate(true)

    }

    override fun initEvent() {
        // Hides the back arrow of the base toolbar.
        findViewById<View>(R.id.base_toolbar_image_back).visibility = View.GONE

        // The trim drops every char up to ' ' (spaces and control characters), so an input of "
        // \n" counts as blank and emits true.
        RxView.textChanges(mChannelNumberEdit!!)
                .compose(bindToLifecycle())
                .map { charSequence -> TextUtils.isEmpty(charSequence.toString().trim { it <= ' ' }) }
                .subscribe({ isblank ->
                    if (isblank) {
                        // The visibility checks make the swap happen only when the text goes from
                        // filled to blank or back, not on every keystroke.
                        if (mQrcodeImage.visibility == View.GONE) {
                            mConfirmLinear.visibility = View.GONE
                            mQrcodeImage.visibility = View.VISIBLE
                        }
                    } else {
                        if (mConfirmLinear.visibility == View.GONE) {
                            mQrcodeImage.visibility = View.GONE
                            mConfirmLinear.visibility = View.VISIBLE
                        }
                    }
                })

        // Each click target is bound to the lifecycle, so its subscription ends when the activity
        // does.
        RxView.clicks(mQrcodeImage)
                .compose(bindToLifecycle<Any>())
                .subscribe { navigateToQRScan() }

        RxView.clicks(mConfirmLinear)
                .compose(bindToLifecycle<Any>())
                .subscribe { navigateToMain() }

        RxView.clicks(mGoDiscoveryLineat)
                .compose(bindToLifecycle<Any>())
                .subscribe { navigateToDiscovery() }

        RxView.clicks(mGoCustomizableAdv)
                .compose(bindToLifecycle<Any>())
                .subscribe {
                    // The adv page opens only after ensureLogin emits a UserDomain. This
                    // subscription lasts until DESTROY, so it outlives the click stream.
                    LoginModule
                            .ensureLogin(this)
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(object : Consumer<UserDomain> {
                                override fun accept(it: UserDomain?) {
                                    AdvModule.getService().launchAdvPage(this@WelcomeActivity)
                                }
                            })

                }
    }

    override fun request() {
        super.request()
        // Runs after the base request, and sets the preference that marks the app as launched
        // before.
        PrefUtils.setNotFirstLaunch(this)
    }

    /**
     * Navigate to qrcode scanner page.
     */
    private fun navigateToQRScan() {
        // The listener must be set before the request below. An empty or null msg counts as the
        // permission being granted; any other message skips the scanner.
        RxPermissionUtil
                .getInstance()
                .setPermissionResultListener(object : PermissionCallBack {
                    override fun result(msg: String?) {
                        if (TextUtils.isEmpty(msg)) {
                            CameraIntent.launchScanQRCode(this@WelcomeActivity)
                                    .subscribe(object : SimpleObserver<Uri>() {
                                        override fun onNext(uri: Uri) {
                                            super.onNext(uri)

                                            // only handle channel number type.
                                            try {
                                                // Only codes whose type query parameter parses to
                                                // the CHANNEL_NUMBER value open home. A missing or
                                                // non-numeric type throws NumberFormatException,
                                                // which is caught below, so such codes are ignored.
                                                if (Integer.parseInt(uri.getQueryParameter("type")) == QRCodeType.CHANNEL_NUMBER.type) {
                                                    HomeIntent.launchHome(this@WelcomeActivity)
                                                    finish()
                                                }
                                            } catch (exception: Exception) {
                                                exception.printStackTrace()
                                            }

                                        }
                                    })
                        }
                    }
                })
        // The permission request goes out only after the listener above is in place.
        RxPermissionUtil.getInstance().requestCameraPermissionByLollipop(this, Manifest.permission.CAMERA)
    }

    /**
     * Navigate to discovery.
     */
    private fun navigateToDiscovery() {
        // Login is ensured after the location request emits its result, and discovery opens for
        // each UserDomain that ensureLogin emits.
        val mPermission = RxPermissions(this)
        mPermission
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .flatMap {
                    LoginModule.ensureLogin(this)
                }
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Consumer<UserDomain> {
                    override fun accept(domain: UserDomain?) {
                        DiscoveryIntent.launchDiscoveryFromWelcomePage(this@WelcomeActivity)
                    }
                })
    }

    /**
     * Navigate to main application.
     */
    private fun navigateToMain() {

        // The keyboard is hidden before the network lookup starts.
        KeyboardUtils.hideSoftInput(this)

        // Query remote, check if there is such channel, then bind this device to it.
        val number = mChannelNumberEdit!!.text.toString()
        // Checks the channel first and binds the device second. The two HTTP calls are nested, so
        // the bind starts only after the lookup finds at least one match.
        ChannelAPI.getChannelByNumber(number)
                .compose(bindToLifecycle())
                .subscribe(object : HttpObserver<FocalResp<Channel>>(this@WelcomeActivity) {
                    override fun onNext(resp: FocalResp<Channel>) {
                        // An empty result list means no channel has this number, and only a toast
                        // is shown. When there are several matches, the first one is used.
                        if (resp.data.result.size > 0) {
                            val channel = resp.data.result[0]

                            UserAPI.bindDevice(mChannelNumberEdit.text.toString())
                                    .subscribe(object : HttpObserver<FocalResp<*>>() {
                                        override fun onNext(response: FocalResp<*>) {
                                            // Code 0 launches home, records the visit in the
                                            // channel history and finishes. Code 130 shows the
                                            // base_enable_channel_false toast. Any other code does
                                            // nothing.
                                            if (response.code == 0) {
                                                HomeIntent.launchHome(this@WelcomeActivity)
                                                ChannelHistoryManager.onChannelVisited(channel)
                                                finish()
                                            } else if (response.code == 130) {
                                                ToastUtils.showShort(R.string.base_enable_channel_false)
                                            }
                                        }

                                        override fun onError(e: Throwable) {
                                            super.onError(e)
                                            ToastUtils.showShort(R.string.app_bind_channel_fail)
                                        }
                                    })
                        } else {
                            ToastUtils.showShort(R.string.app_channel_inexistence)
                        }
                    }

                    // A failed lookup shows a different toast from a failed bind, so the two
                    // failure points can be told apart.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils.showShort(R.string.app_get_channel_detail_fail)
                    }
                })
    }

    /**
     * Scrolls by half the reported height. For example, a 600 px keyboard scrolls the content 300
     * px.
     */
    override fun onSoftInputChanged(height: Int) {
        mScrollView.smoothScrollBy(0, height / 2)
    }

    /**
     * Launches discovery only when isLogin is true. The !! means a null value throws instead of
     * being treated as false.
     */
    private class NavigateToDiscovery3(private val activity: WelcomeActivity) : Consumer<Boolean> {
        override fun accept(isLogin: Boolean?) {
            if (isLogin!!) {
                DiscoveryIntent.launchDiscoveryFromWelcomePage(activity)
            }
        }
    }

    companion object {

        /**
         * Used as the log tag for every LogUtil call in this activity.
         */
        private val TAG = WelcomeActivity::class.java.canonicalName!!
    }
}
