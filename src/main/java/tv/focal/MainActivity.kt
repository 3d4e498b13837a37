/*
 * Runs the splash screen: onCreate waits for LoginModule.ensureLogin, pauses one second and hands
 * over to the ad page. launchRegularVersion2 picks home or welcome by zipping four single-Boolean
 * checks: cached channels, stored user info or bind flag, a channel bound to the device id, and a
 * deep-link channel number. It goes home if any check is true. The device and deep-link checks
 * also fetch the channel and store it in HomeStateStore.pendingChangChannel for home to use,
 * sharing a local flag so a deep-link channel takes precedence. launchRegularVersion makes a
 * similar decision as one nested chain over the same device-id lookup.
 */
package tv.focal

import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import tv.focal.base.ContextUtil
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.user.UserDeviceInfo
import tv.focal.base.http.HttpException
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.http.api.UserAPI
import tv.focal.base.http.api.getChannelByNumber
import tv.focal.base.modules.adv.AdvModule
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.modules.mobile.MobileIntent
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.store.HomeStateStore
import tv.focal.base.util.EmptyUtils
import tv.focal.base.util.LogUtil
import tv.focal.base.util.PackageUtil
import tv.focal.base.util.PushUtil
import tv.focal.base.util.SPUtil
import tv.focal.base.util.cache.ChannelHistoryManager

@Route(path = "/mobile/act/splash")
class MainActivity : BaseActivity() {
    companion object {
        @JvmStatic
        private val TAG = MainActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LinkedMeMiddleActivity.setLaunchFromDesktop(true)
        setContentView(R.layout.activity_adv_splash)

        // Only the emission of the login observable matters, not its value; after a one-second
        // delay the handler runs on the main thread, opens the ad page and closes the splash.
        LoginModule.ensureLogin(this)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AdvModule.getService().launchAdvPage(this@MainActivity)
                    finish()
                }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, not only on creation, so the push client id is reported each time
        // the activity becomes visible.
        PushUtil.reportClientId(ContextUtil.getContext())
        LogUtil.d(TAG, "deviceid = " + PackageUtil.getDeviceId())
    }

    /**
     * Goes straight home when user_info or IS_BIND_DEVICE is stored. Otherwise it looks up the
     * device: a non-zero code leads to welcome, and a non-empty list stores IS_BIND and fetches
     * the first channel number. An empty list goes home if channel history exists, else to
     * welcome.
     */
    private fun launchRegularVersion() {
        val userInfo = SPUtil.getSp().getString("user_info")
        val isBindDevice = SPUtil.getSp().getString("IS_BIND_DEVICE")
        // 没有user info && 没有IS_BIND_DEVICE, 就使用device id取获取code
        if (TextUtils.isEmpty(userInfo) && TextUtils.isEmpty(isBindDevice)) {
            UserAPI.getChannelNumberByDeviceId()
                    .compose(bindToLifecycle<FocalResp<UserDeviceInfo>>())
                    .doOnError {
                        // This welcome launch happens before the error reaches the observer, and
                        // doOnTerminate then finishes the activity after either completion or
                        // error.
                        MobileIntent.launchWelcome(this)
                    }
                    .doOnTerminate {
                        finish()
                    }
                    .flatMap { resp ->
                        if (resp.code != 0) {
                            MobileIntent.launchWelcome(this)
                            // An empty observable ends the chain without calling onNext, so only
                            // the finish from doOnTerminate follows this launch.
                            Observable.empty<FocalResp<Channel>>()
                        } else {
                            val list = resp.data.result
                            if (!list.isEmpty()) {
                                if (TextUtils.isEmpty(isBindDevice)) {
                                    SPUtil.getSp().putString("IS_BIND_DEVICE", "IS_BIND")
                                    ChannelAPI.getChannelByNumber(list[0].channelNumber)
                                } else {
                                    HomeIntent.launchHome(this)
                                    Observable.empty<FocalResp<Channel>>()
                                }
                            } else {
                                if (EmptyUtils.isEmpty(ChannelHistoryManager.retrieveCachedChannelsSorted())) {
                                    MobileIntent.launchWelcome(this)
                                } else {
                                    HomeIntent.launchHome(this)
                                }
                                Observable.empty<FocalResp<Channel>>()
                            }
                        }
                    }
                    .subscribe(object : HttpObserver<FocalResp<Channel>>() {
                        override fun onNext(resp: FocalResp<Channel>) {
                            // An empty channel result falls back to welcome; otherwise the first
                            // channel is recorded in history before home opens.
                            if (!resp.data.result.isEmpty()) {
                                ChannelHistoryManager.onChannelVisited(resp.data.result[0])
                                HomeIntent.launchHome(this@MainActivity)
                            } else {
                                MobileIntent.launchWelcome(this@MainActivity)
                            }
                        }
                    })
        } else {
            HomeIntent.launchHome(this)
            finish()
        }
    }

    /**
     * Called from InviteCodeObserver when no invite is needed. Example: an empty cache, no stored
     * user info, a device-bound channel and no deep link give false, false, true, false, which ORs
     * to true and opens home with the device channel pending.
     */
    internal fun launchRegularVersion2() {
        // D is the deep link, S is the user info from SP, C is the device id card, sourceCache is the channel cache.
        // If any of them has a channel, launch home, otherwise the welcome page.

        // Set (on the main thread) once D has stored its channel; C then leaves it alone.
        var deepLinkChannelFound = false
        // The extra is read once, when the chain is built; an empty number skips the network and
        // yields false, and a failed fetch also becomes false instead of failing the zip.
        val sourceD = Observable.just(getDeepLinkChannelNumber())
                .flatMap { number ->
                    LogUtil.d(TAG, "deep link source. number = $number")
                    if (number.isNotEmpty()) {
                        getChannelByNumber(number)
                                .map {
                                    // C skips pendingChangChannel once this is set, so a found
                                    // deep-link channel decides the value home sees.
                                    HomeStateStore.pendingChangChannel = it
                                    deepLinkChannelFound = true
                                    return@map true
                                }
                                .onErrorResumeNext { t: Throwable ->
                                    LogUtil.d(TAG, "deep link source error. error = " + t.message)
                                    Observable.just(false)
                                }
                    } else {
                        Observable.just(false)
                    }
                }

        val sourceS = Observable.create<Boolean> { source ->
            val userInfo = SPUtil.getSp().getString("user_info")
            val channelNumber = SPUtil.getSp().getString("IS_BIND_DEVICE")
            val hasBindDevice = channelNumber.isNotEmpty()
            // Emits exactly one value and completes, as zip needs one item from each source.
            source.onNext(userInfo.isNotEmpty() || hasBindDevice)
            source.onComplete()
        }

        // Any failure along the way, including a non-zero code or an unbound device from
        // getChannelNumberByDeviceId, is turned into false rather than an error.
        val sourceC = getChannelNumberByDeviceId()
                .compose(bindToLifecycle<String>())
                .flatMap {
                    getChannelByNumber(it)
                }
                .doOnNext {
                    // Marks the device as bound, so sourceS reports true on later launches even
                    // without user info.
                    SPUtil.getSp().putString("IS_BIND_DEVICE", "IS_BIND")
                    if (!deepLinkChannelFound) {
                        HomeStateStore.pendingChangChannel = it
                    }
                }
                .map { true }
                .onErrorResumeNext { t: Throwable ->
                    LogUtil.d(TAG, "deviceId source error. error = " + t.message)
                    Observable.just(false)
                }

        val sourceCache = Observable.create<Boolean> { source ->
            val list = ChannelHistoryManager.retrieveCachedChannelsSorted()
            // Null and empty history lists both count as no channel.
            source.onNext(!list.isNullOrEmpty())
            source.onComplete()
        }

        // zip waits for one item from each of the four sources, so the decision runs only after
        // both network lookups end; an error that still reaches here, such as one from the SP or
        // cache reads, goes to welcome.
        Observable.zip(sourceCache, sourceS, sourceC, sourceD, {t1, t2, t3, t4 ->
            t1 || t2 || t3 || t4
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.d(TAG, "has channel = $it, pending channel = ${HomeStateStore.pendingChangChannel}")
                    if (it) {
                        HomeIntent.launchHome(this)
                    } else {
                        MobileIntent.launchWelcome(this)
                    }
                    finish()
                }, {
                    LogUtil.e(TAG, "zip error, error = ${it.message}")
                    MobileIntent.launchWelcome(this)
                    finish()
                })
    }

    /**
     * Maps the device-id response to its first bound channel number, turning a non-zero code or an
     * empty list into an HttpException so callers see a single error path.
     */
    private fun getChannelNumberByDeviceId(): Observable<String> {
        // 获取device id card绑定的channel number
        return UserAPI.getChannelNumberByDeviceId()
                .map {
                    if (it.code != 0) {
                        throw HttpException(it.message)
                    }
                    it.data.result
                }
                .map {
                    if (!it.isEmpty()) {
                        it[0]
                    } else {
                        throw HttpException("device没有绑定channelNumber, device id = " + PackageUtil.getDeviceId())
                    }
                }
                .map { it.channelNumber }
    }

    /**
     * Uses the same pattern for a channel number: a non-zero code or an empty result becomes an
     * HttpException, otherwise the first Channel is emitted.
     */
    private fun getChannelInfo(channelNumber: String): Observable<Channel> {
        return ChannelAPI.getChannelByNumber(channelNumber)
                .map {
                    if (it.code != 0) {
                        throw HttpException(it.message)
                    }
                    it.data.result
                }
                .map {
                    if (it.isEmpty()) {
                        throw HttpException("获取频道详情为空")
                    }
                    it[0]
                }
    }

    /**
     * Returns the channel_number extra, or an empty string when the intent or extra is missing,
     * which sourceD reads as no deep link.
     */
    private fun getDeepLinkChannelNumber(): String {
        val intent = intent
        if (intent != null) {
            val channelNumber = intent.getStringExtra("channel_number")
            if (channelNumber != null) {
                return channelNumber
            }
        }
        return ""
    }

    private fun isLaunchFromDeepLink(): Boolean {
        val intent = intent
        val channelNumber = intent?.getStringExtra("channel_number")
        return channelNumber != null && channelNumber.isNotEmpty()
    }
}
