/*
 * Hosts the advertising screen: a ViewPager whose tabs show an ad page, an order page and, when
 * the account has shops, a screen-owner page, plus toolbar shortcuts. On creation it calls
 * AdvDataStore.reset(), builds the pager, and wires observers. A QR-code data change fetches the
 * shop list and binds the screen to a shop, either directly or through a selection dialog, and the
 * shared observer `o` reports the bind result. An order result switches the pager to the order
 * page, and channel-change events hand a channel to the home screen before finishing. Each onStart
 * refreshes the scrolling broadcast, re-checks shop ownership to add or remove the third tab, and
 * checks for an app update.
 */
package tv.focal.adv.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.microquation.linkedme.android.LinkedME
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.Random
import tv.focal.adv.R
import tv.focal.adv.data.AdvOrderResult
import tv.focal.adv.data.AdvQRCodeData
import tv.focal.adv.fragment.AdvFragment
import tv.focal.adv.fragment.OrderFragment
import tv.focal.adv.fragment.ScreenBindingSuccessfulDialogFragment
import tv.focal.adv.fragment.ScreenOwnerFragment
import tv.focal.adv.fragment.SelectBindingShopDialogFragment
import tv.focal.adv.store.AdvDataStore
import tv.focal.base.ContextUtil
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.adv.ShopInfo
import tv.focal.base.domain.channel.Channel
import tv.focal.base.event.EventLinkeMeChannelChanged
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.http.api.ChannelIds
import tv.focal.base.http.api.ReportAPI
import tv.focal.base.http.api.ResAPI
import tv.focal.base.http.api.getChannelByNumber
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.modules.settings.SettingsIntent
import tv.focal.base.store.HomeStateStore
import tv.focal.base.subject.UpgradeSubject2
import tv.focal.base.thirdparty.rxbus.EventChangeChannel
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.upgrade.AppVersion
import tv.focal.base.upgrade.UpgradeSession
import tv.focal.base.upgrade.UpgradeUtil
import tv.focal.base.util.LogUtil
import tv.focal.base.util.PrefUtils
import tv.focal.base.util.permission.RxPermissions
import tv.focal.base.view.ConfirmDialog
import tv.focal.base.view.listener.IDialogCallback
import tv.focal.base.view.listener.ScaleAnimOnTouchListener

/**
 * ARouter resolves this path to the activity, so callers can open it by path string without
 * referencing the class.
 */
@Route(path = "/adv/act/adv")
class AdvActivity : BaseActivity() {
    companion object {
        /**
         * The Java canonical name is nullable in Kotlin, hence the `!!`; the value serves only as
         * the log tag.
         */
        var TAG = AdvActivity::class.java.canonicalName!!
    }

    /**
     * Holds only the upgrade-notification subscription, which onDestroy disposes.
     */
    private var disposable: CompositeDisposable? = null

    /**
     * Milliseconds of the last back press that showed the exit hint. Starting at 0 makes the first
     * press always fall outside the 2000 ms window.
     */
    private var lastBackClick: Long = 0

    /**
     * A non-null order result smooth-scrolls to page 1, the order page, and null goes back to page
     * 0. It is registered with observeForever, so it also fires while the activity is stopped,
     * until onDestroy removes it.
     */
    private val orderResultObserver = Observer<AdvOrderResult?> {
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.setCurrentItem(if (it != null) 1 else 0, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_adv)
        setStatusBarColor(resources.getColor(R.color.white))

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so it needs this guard. The
        // flag draws dark status icons over the white bar. Assigning rather than or-ing it
        // replaces any visibility flags set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Runs before any observer below is attached. A LiveData observer receives the current
        // value as soon as it starts observing, so the store's state at this point is what the
        // observers act on first.
        AdvDataStore.reset()

        // Must precede the observers, because orderResultObserver and updateLayoutForScreenOwner
        // find the pager and cast its adapter to TabAdapter.
        initViews()

        // A single result handler shared by the one-shop bind path and the selection dialog's
        // confirm button. Code 0 means success, and any other code or an error shows the failure
        // toast. On success it reuses a dialog already registered under its tag, or creates one
        // for the current screenId. It shows the dialog only if it is not yet added, so repeated
        // successes do not stack dialogs.
        val o = object : HttpObserver<ApiResp<Any>>(this) {
            override fun onNext(resp: ApiResp<Any>) {
                super.onNext(resp)
                if (resp.code != 0) {
                    ToastUtils.showShort(R.string.bind_screen_to_shop_failed)
                } else {
                    // Reads the store when the response arrives, not when the request started. If
                    // the value has become null by then, no dialog appears.
                    val qrCodeData = AdvDataStore.advQRCodeData.value
                    qrCodeData?.also {
                        var fragment =
                                supportFragmentManager
                                        .findFragmentByTag(
                                                ScreenBindingSuccessfulDialogFragment.TAG)
                        if (fragment == null) {
                            fragment =
                                    ScreenBindingSuccessfulDialogFragment.newInstance(
                                            it.screenId)
                        }
                        if (fragment?.isAdded != true) (fragment as ScreenBindingSuccessfulDialogFragment).show(
                                supportFragmentManager,
                                ScreenBindingSuccessfulDialogFragment.TAG)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.showShort(R.string.bind_screen_to_shop_failed)
            }
        }

        AdvDataStore.orderResult.observeForever(orderResultObserver)
        // Tied to this activity's lifecycle, unlike orderResult above. Every non-null value starts
        // a fresh fetch-and-bind chain, and null values are ignored.
        AdvDataStore.advQRCodeData.observe(this, object : Observer<AdvQRCodeData?> {
            override fun onChanged(data: AdvQRCodeData?) {
                if (data != null) {
                    AdvAPI.getShopList()
                            .compose(bindToLifecycle())
                            .flatMap {
                                // Code 0 passes the shop list on. Code 13026 shows the
                                // phone_number_not_record toast centred on screen. Every other
                                // code ends silently. Observable.empty completes without onNext,
                                // so `o` shows no toast in those cases.
                                when (it.code) {
                                    0 -> {
                                        Observable.just(it.content)
                                    }
                                    13026 -> {
                                        Toast.makeText(this@AdvActivity,
                                                R.string.phone_number_not_record,
                                                Toast.LENGTH_SHORT).apply {
                                            setGravity(Gravity.CENTER, 0, 0)
                                        }.show()

                                        Observable.empty<List<ShopInfo>>()
                                    }
                                    else -> {
                                        Observable.empty<List<ShopInfo>>()
                                    }
                                }
                            }
                            .flatMap { shopList ->
                                val (screenId, advChannel, model) = AdvDataStore.advQRCodeData.value!!

                                // Declared as var because the dialog's selection listener
                                // overwrites it. The confirm click reads it at click time, so it
                                // binds the last shop picked, or the first shop if the user never
                                // picks one.
                                var selectedShopInfo = shopList[0]

                                // With one shop the bind runs at once and its response flows on to
                                // `o`. With two or more, a dialog is shown and this chain emits
                                // nothing. In that case the bind happens later from the confirm
                                // click, with its own subscription to `o`. The else branch emits
                                // IllegalStateException, which reaches o.onError and its failure
                                // toast.
                                when (shopList.size) {
                                    1 -> {
                                        AdvAPI.bindScreenToShop(screenId,
                                                advChannel,
                                                model,
                                                selectedShopInfo.id)
                                                .compose(bindToLifecycle())
                                    }
                                    in 2..Int.MAX_VALUE -> {
                                        // The listeners are attached only when a new instance is
                                        // created here. A dialog found under the tag keeps
                                        // whatever listeners it was created with.
                                        var fragment =
                                                supportFragmentManager
                                                        .findFragmentByTag(
                                                                SelectBindingShopDialogFragment.TAG)
                                        if (fragment == null) {
                                            fragment =
                                                    SelectBindingShopDialogFragment.newInstance(
                                                            screenId,
                                                            advChannel,
                                                            shopList).apply {
                                                        onShopSelectedListener = (object :
                                                                SelectBindingShopDialogFragment
                                                                .OnShopSelectedListener {
                                                            override fun onShopSelected(
                                                                    shopInfo: ShopInfo
                                                            ) {
                                                                selectedShopInfo = shopInfo
                                                            }
                                                        })
                                                        // This subscription is separate from the outer
                                                        // chain, which has already completed with an empty
                                                        // observable. Each confirm click therefore issues
                                                        // one more bind request.
                                                        onConfirmClickListener = View.OnClickListener { dialog ->
                                                            AdvAPI
                                                                    .bindScreenToShop(screenId,
                                                                            advChannel,
                                                                            model,
                                                                            selectedShopInfo.id)
                                                                    .compose(bindToLifecycle())
                                                                    .subscribe(o)
                                                        }
                                                    }
                                        }
                                        // Skips show() while the dialog is already added, for
                                        // example when the QR data changes again while the dialog
                                        // is still open.
                                        if (fragment?.isAdded != true) (fragment as SelectBindingShopDialogFragment).show(
                                                supportFragmentManager,
                                                SelectBindingShopDialogFragment.TAG)
                                        Observable.empty<ApiResp<Any>>()
                                    }
                                    else -> {
                                        Observable.error<ApiResp<Any>>(IllegalStateException("Invalid shop list"))
                                    }
                                }
                            }
                            .subscribe(o)
                }
            }
        })

        // Every emission of UpgradeSubject2 triggers updateApp(true), the re-download path; the
        // emitted value itself is ignored.
        this.disposable = CompositeDisposable().apply {
            add(UpgradeSubject2.getInstance()
                    .asObservable()
                    .subscribe { t -> updateApp(true) })
        }

        // Each EventLinkeMeChannelChanged has its channelNumber resolved through
        // getChannelByNumber. On success the channel is parked in
        // HomeStateStore.pendingChangChannel, home is launched and this activity finishes. A
        // failed lookup is only logged.
        RxBus2.getDefault()
                .toObservableSticky(EventLinkeMeChannelChanged::class.java)
                .bindLifeOwner(this)
                .flatMap {
                    getChannelByNumber(it.channelNumber)
                }
                .subscribe({
                    LogUtil.d(TAG, "linkme channel changed. channel = $it")
                    HomeStateStore.pendingChangChannel = it
                    HomeIntent.launchHome(this@AdvActivity)
                    this@AdvActivity.finish()
                }, {
                    LogUtil.d(TAG, "linkme channel lookup failed. error = $it")
                })
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "onResume. setImmediate = true")
        // Issued on every resume, not only at creation.
        LinkedME.getInstance().setImmediate(true);
    }

    override fun onDestroy() {
        super.onDestroy()
        // observeForever is not bound to any lifecycle. Without this removal the store would keep
        // this activity's observer and keep calling its view lookups after destruction.
        AdvDataStore.orderResult.removeObserver(orderResultObserver)
        this.disposable?.dispose()
    }

    override fun onStart() {
        super.onStart()

        // These three run on every onStart, so broadcasts, shop ownership and the version check
        // are refreshed each time the user returns to this screen.
        updateScrollingMessage()

        updatePages()

        updateApp(false)
    }

    /**
     * A throttle applies once the stored try count reaches 3: checks are skipped until 86,400,000
     * ms (24 h) have passed since the stored upgrade time. For example, with a count of 3 and a
     * last attempt 10 h ago the method returns; at 25 h ago it proceeds. A count below 3 always
     * proceeds. Only a code-0 response with content whose versionCode exceeds the installed one
     * reaches onNext. There, reDown picks reDownLoad over downloadApk.
     */
    fun updateApp(reDown: Boolean) {
        val upgradeAppTryNum = PrefUtils.getUpgradeAppTryNum(this@AdvActivity)
        if (upgradeAppTryNum >= 3) {
            if (System.currentTimeMillis() - PrefUtils.getUpgradeAppTime(this@AdvActivity)
                    < 24 * 60 * 60 * 1000) {
                return
            }
        }
        ResAPI.getAppVersionData()
                .compose(bindToLifecycle())
                .filter {
                    it.code == 0 && it.content != null
                }
                .filter {
                    UpgradeUtil.getAppVerionCode(this) < it.content.versionCode
                }
                .subscribe(object : HttpObserver<ApiResp<AppVersion>>() {
                    override fun onNext(resp: ApiResp<AppVersion>) {
                        super.onNext(resp)
                        if (reDown) {
                            UpgradeSession().reDownLoad(this@AdvActivity, resp.content)
                        } else {
                            UpgradeSession().downloadApk(this@AdvActivity, resp.content)
                        }
                    }
                })
    }

    /**
     * A second press within 2000 ms of the last hint finishes the activity. For example, presses
     * at t=0 and t=1500 finish it. Presses at t=0 and t=2500 only show the hint again and restart
     * the window.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackClick < 2000) {
            this.finish()
        } else {
            lastBackClick = System.currentTimeMillis()
            ToastUtils.showShort(R.string.adv_finish)
        }
    }

    /**
     * Uses bindUntilEvent(DESTROY) rather than bindToLifecycle. For a call made in onStart,
     * bindToLifecycle would end the request at onStop. The response code is not checked: non-empty
     * content adds the screen-owner tab, while null or empty content or a failed request removes
     * it.
     */
    private fun updatePages() {
        AdvAPI.getShopList()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<ApiResp<List<ShopInfo>>>() {
                    override fun onNext(resp: ApiResp<List<ShopInfo>>) {
                        super.onNext(resp)
                        updateLayoutForScreenOwner(resp.content?.isNotEmpty() ?: false)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        updateLayoutForScreenOwner(false)
                    }
                })
    }

    /**
     * Repeat calls change nothing only while ScreenOwnerFragment.getInstance() returns an object
     * equal to the one already held, because TabAdapter decides membership with contains().
     */
    private fun updateLayoutForScreenOwner(withScreenOwner: Boolean) {
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val tabAdapter = viewPager.adapter as TabAdapter
        if (withScreenOwner) {
            tabAdapter.addFragment(ScreenOwnerFragment.getInstance())
        } else {
            tabAdapter.removeFragment(ScreenOwnerFragment.getInstance())
        }

        // setupWithViewPager was called with autoRefresh, so notifyDataSetChanged makes TabLayout
        // rebuild its tabs from the adapter, which drops earlier icons. This block re-applies
        // them. getTabAt(2) returns null when only two pages exist, and ?.apply then skips that
        // tab.
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.apply {
            getTabAt(0)?.apply {
                setIcon(if (isSelected) R.drawable.tab_adv_selected else R.drawable.tab_adv_normal)
            }
            getTabAt(1)?.apply {
                setIcon(if (isSelected) R.drawable.tab_order_selected else R.drawable.tab_order_normal)
            }
            getTabAt(2)?.apply {
                setIcon(if (isSelected) R.drawable.tab_screen_owner_selected else R.drawable.tab_screen_owner_nomal)
            }
        }
    }

    private fun initViews() {
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // Starts with two pages; the screen-owner page is added later by updatePages once shop
        // ownership is known.
        viewPager.adapter =
                TabAdapter(supportFragmentManager).apply {
                    addFragment(AdvFragment.getInstance())
                    addFragment(OrderFragment.getInstance())
                }
        // Three pages on each side exceeds the three pages the adapter ever holds, so no page is
        // torn down while swiping.
        viewPager.offscreenPageLimit = 3

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // autoRefresh = true is what lets the tabs follow addFragment and removeFragment.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager), true)
        tabLayout.isSelected = true
        // Set by hand because the listener below reacts only to later selection changes, and page
        // 0 starts selected.
        tabLayout.getTabAt(0)?.setIcon(R.drawable.tab_adv_selected)
        tabLayout.getTabAt(1)?.setIcon(R.drawable.tab_order_normal)
        // Swaps each tab between its selected and normal icon by position; reselecting a tab
        // changes nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> tab.setIcon(R.drawable.tab_adv_normal)
                    1 -> tab.setIcon(R.drawable.tab_order_normal)
                    2 -> tab.setIcon(R.drawable.tab_screen_owner_nomal)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> tab.setIcon(R.drawable.tab_adv_selected)
                    1 -> tab.setIcon(R.drawable.tab_order_selected)
                    2 -> tab.setIcon(R.drawable.tab_screen_owner_selected)
                }
            }
        })

        // Back and home both launch the home screen; neither one finishes this activity.
        findViewById<ImageView>(R.id.imageNavigateBack).apply {
            setOnClickListener {
                HomeIntent.launchHome(this@AdvActivity)
            }
        }

        findViewById<ImageView>(R.id.imageNavigateHome).apply {
            setOnClickListener {
                HomeIntent.launchHome(this@AdvActivity)
            }
        }

        findViewById<TextView>(R.id.textNavigateToAdvChannel).apply {
            setOnTouchListener(ScaleAnimOnTouchListener())
            setOnClickListener {
                // Picks one channel id uniformly at random. For example, with 4 ids, nextInt(4)
                // yields an index from 0 to 3, which is passed to launchHome. A null or empty list
                // shows the no-channel hint instead.
                AdvAPI.getYQSChannels()
                        .compose(bindToLifecycle())
                        .subscribe(object : HttpObserver<ApiResp<ChannelIds>>() {
                            override fun onNext(t: ApiResp<ChannelIds>) {
                                super.onNext(t)
                                val channelIds = t.content?.channel_ids
                                if (channelIds != null && channelIds.isNotEmpty()) {
                                    val r = Random().nextInt(channelIds.size)
                                    launchHome(channelIds[r])
                                } else {
                                    ToastUtils.showShort(R.string.hint_no_yiqishow_channel)
                                }
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                ToastUtils.showShort(R.string.base_network_request_failed)
                            }
                        })
            }
        }

        findViewById<ImageView>(R.id.imageQRScan).apply {
            setOnClickListener {
                // The camera permission is requested on every tap. When granted, the scanner opens
                // with this screen's hint text and with its hint image turned off. When denied,
                // only a toast appears.
                RxPermissions(this@AdvActivity)
                        .request(Manifest.permission.CAMERA)
                        .subscribe {
                            if (it) {
                                startActivity(Intent(this@AdvActivity,
                                        QRCodeScanActivity::class.java).apply {
                                    putExtra("qrcode_hint_text",
                                            getString(R.string.scan_qrcode_to_play_adv_or_login))
                                    putExtra("show_qrcode_hint_image", false)
                                })
                            } else {
                                ToastUtils.showShort(R.string.request_camera_permission_for_qrcode)
                            }
                        }
            }
        }

        findViewById<TextView>(R.id.textRecommend).apply {
            setOnTouchListener(ScaleAnimOnTouchListener())
            setOnClickListener {
                ARouter.getInstance().build("/adv/referee").navigation()
            }
        }
    }

    /**
     * Responses with a non-zero code or null content are dropped by the filter with no message. A
     * blacklisted channel gets a confirm dialog, whose positive answer opens the blacklist
     * settings, and the chain ends empty. Otherwise the channel is fetched by id, its first result
     * is posted sticky as EventChangeChannel, and home is launched without finishing this
     * activity.
     */
    internal fun launchHome(channelId: Long) {
        ReportAPI
                .isChannelBlacklist(channelId)
                .compose(bindToLifecycle())
                .filter { it.code == 0 && it.content != null }
                .flatMap {
                    if (it.content.isBlacklist) {
                        ConfirmDialog(this@AdvActivity, R.layout.base_confirm_dialog_blacklist)
                                .run {
                                    setContentText(R.string.dialog_go_to_blacklist)
                                    showDialog(object : IDialogCallback {
                                        override fun onResult(type: Int,
                                                              positive: Boolean,
                                                              obj: Any?) {
                                            if (positive) {
                                                SettingsIntent.launchBlacklist(this@AdvActivity)
                                            }
                                        }
                                    })
                                }
                        Observable.empty<FocalResp<Channel>>()
                    } else {
                        ChannelAPI.getChannelById(channelId).compose(bindToLifecycle())
                    }
                }
                .subscribe(object : HttpObserver<FocalResp<Channel>>() {
                    override fun onNext(t: FocalResp<Channel>) {
                        super.onNext(t)
                        RxBus2.getDefault()
                                .postSticky(EventChangeChannel(t.data.result.get(0)))
                        HomeIntent.launchHome(this@AdvActivity)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils.showShort(R.string.base_network_request_failed)
                    }
                })
    }

    private fun updateScrollingMessage() {
        // Selection lets a TextView configured for marquee ellipsizing scroll without holding
        // focus.
        findViewById<TextView>(R.id.textScrollingMessage).apply {
            isSelected = true
        }

        // Shows the cached text first, so the bar has content before the request returns.
        findViewById<TextView>(R.id.textScrollingMessage).apply {
            text = PrefUtils.getAdvLastBroadcastMessage(ContextUtil.getContext())
        }

        // Only a code-0, non-empty list replaces the text; otherwise the cached text stays. The
        // list ["A", "B"] becomes "A\tB", and that same string is stored as the new cached
        // message.
        AdvAPI.getBenefitBroadcasts()
                .compose(bindToLifecycle())
                .filter { it.code == 0 && it.content.isNotEmpty() }
                .subscribe(object : HttpObserver<ApiResp<List<String>>>() {
                    override fun onNext(resp: ApiResp<List<String>>) {
                        super.onNext(resp)
                        findViewById<TextView>(R.id.textScrollingMessage).apply {
                            text = TextUtils.join("\t", resp.content)
                        }
                        PrefUtils.setAdvLastBroadcastMessage(ContextUtil.getContext(),
                                TextUtils.join("\t", resp.content))
                    }
                })
    }

    /**
     * Serves pages in insertion order. Duplicates are ignored through contains(), and each real
     * change calls notifyDataSetChanged. That call is the signal TabLayout uses to rebuild its
     * tabs.
     */
    inner class TabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val fragments = ArrayList<Fragment>()

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment) {
            if (!fragments.contains(fragment)) {
                fragments.add(fragment)
                notifyDataSetChanged()
            }
        }

        fun removeFragment(fragment: Fragment) {
            if (fragments.contains(fragment)){
                fragments.remove(fragment)
                notifyDataSetChanged()
            }
        }
    }
}
