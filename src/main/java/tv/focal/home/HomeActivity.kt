/*
 * Hosts the home screen. On first creation it asks the backend for the play-control socket of the
 * current or pending channel, starts the socket client, and only then adds the home fragment; a
 * recreated activity just shows the fragment it already has. It also ties app-wide plumbing to its
 * lifecycle: a local receiver for upload results, a system receiver for network changes, an
 * upgrade subscription and a bound heartbeat service, which onCreate, onResume and onDestroy set
 * up and tear down in step. Push intents, picker results and back presses become posts on shared
 * subjects or local broadcasts rather than being handled here.
 */
package tv.focal.home

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.WindowManager
import java.net.URI

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.microquation.linkedme.android.LinkedME

import io.reactivex.disposables.CompositeDisposable

import tv.focal.base.ContextUtil
import tv.focal.base.component.IBackPressEvent
import tv.focal.base.component.RxAppCompatActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.push.MessagePayload
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.SimpleObserver
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.http.api.LiveAPI
import tv.focal.base.http.api.ResAPI
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.receiver.NetworkChangeReceiver
import tv.focal.base.service.HeartbeatServiceConnection
import tv.focal.base.store.HomeStateStore
import tv.focal.base.subject.BackPressedSubject
import tv.focal.base.subject.ChannelSelectedSubject
import tv.focal.base.subject.UpgradeSubject2
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil
import tv.focal.base.upgrade.AppVersion
import tv.focal.base.upgrade.UpgradeManager
import tv.focal.base.upgrade.UpgradeManagerKt
import tv.focal.base.upgrade.UpgradeUtil
import tv.focal.base.upgrade.view.UpgradeDownloadDialog
import tv.focal.base.util.PushUtil
import tv.focal.base.util.TUtil
import tv.focal.base.websocket.AppWebSocketClient
import tv.focal.home.bridge.HomeSessionBridge
import tv.focal.home.fragment.HomeFragment
import tv.focal.home.receiver.HomeReceiver

@Route(path = "/home/act/home")
class HomeActivity : RxAppCompatActivity() {

    companion object {
        /**
         * Uses the canonical class name as the log tag.
         */
        private val TAG = HomeActivity::class.java.canonicalName!!
    }

    /**
     * Created in onCreate, bound on every onResume through HomeIntent.initService, and unbound in
     * onDestroy, so it must exist before the first onResume.
     */
    private lateinit var mConnection: HeartbeatServiceConnection
    private lateinit var mHomeReceiver: HomeReceiver
    /**
     * Nullable and created only when unset, so onCreate reuses an existing instance; onDestroy
     * unregisters it.
     */
    private var mNetworkChangeReceiver: NetworkChangeReceiver? = null

    /**
     * Holds the upgrade subscription made in onCreate and is disposed in onDestroy.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)

        // full screen
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // add home fragment
        val fragment: HomeFragment? =
            supportFragmentManager?.findFragmentByTag(HomeFragment.TAG) as HomeFragment?
        if (fragment != null) {
            // A fragment found by tag means the activity is being recreated with its fragment
            // restored, so it is shown again rather than rebuilt, and no socket request is made.
            supportFragmentManager.beginTransaction().show(fragment).commit()
        } else {
            // The home's delegates read the play-control socket as they are built, so it is made
            // and stored first, at the address that the backend gives for the channel.
            val channel = HomeStateStore.currentChannel ?: HomeStateStore.pendingChangChannel
            // With neither a current nor a pending channel the request uses id 0, sent as "0". On
            // failure only a toast appears and no home fragment is added.
            LiveAPI.getWebSocketDetail((channel?.id ?: 0).toString())
                .compose(bindToLifecycle())
                .subscribe({ resp ->
                    AppWebSocketClient(URI(resp.content.webSocketUrl)).initialize()
                    // The fragment is added only inside the success callback, after the socket
                    // client is initialized.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.app_container, HomeFragment.newInstance()!!, HomeFragment.TAG)
                        .commit()
                }, { TUtil.showShort(R.string.base_network_request_failed) })
        }
        // register
        mConnection = HeartbeatServiceConnection()
        // Upload success and failure broadcasts go to HomeReceiver, which is given this activity;
        // the matching unregister is in onDestroy.
        mHomeReceiver = HomeReceiver(this)
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(
                mHomeReceiver, IntentFilter().apply {
                    addAction("tv.focal.android.intent.action.UPLOAD_FILE_SUCCESS")
                    addAction("tv.focal.android.intent.action.UPLOAD_FILE_FAILED")
                })

        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = NetworkChangeReceiver()
        }
        // A system receiver for Wi-Fi state, network state and connectivity changes, which stays
        // registered until onDestroy.
        registerReceiver(mNetworkChangeReceiver, IntentFilter()
            .apply {
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            })

        compositeDisposable = CompositeDisposable()
        // Each emission on the upgrade subject calls updateApp with true.
        compositeDisposable?.add(UpgradeSubject2.getInstance().asObservable()
            .subscribe {
                updateApp(true)
            })


    }

    private fun updateApp(reDown: Boolean) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request code 50001 is relayed, and the returned intent is
        // expected to be present. Its channel_change_data string is rebroadcast locally under the
        // CHANGE_CHANNEL action.
        if (resultCode == Activity.RESULT_OK && requestCode == 50001) {
            val extras = Intent()
            extras.action = "tv.focal.android.intent.action.CHANGE_CHANNEL"
            extras.putExtra(
                "channel_change_data",
                data!!.getStringExtra("channel_change_data")
            )
            LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(extras)
        }
    }

    private fun showUpgradeDownloadDialog(upgradeData: AppVersion) {
        val upgradeManager = UpgradeManager(this)
        val startDown = upgradeManager.downloadApk(upgradeData)
        // The dialog appears only when downloadApk reports that a download started.
        if (startDown) {
            UpgradeDownloadDialog
                .newInstance()
                .setOutCancel(false)
                .setRectWindow(0.82f)
                .show(supportFragmentManager, UpgradeDownloadDialog.TAG)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A push notification that reaches the running activity delivers its payload here;
        // onCreate does not read it.
        handlePushMessage(intent)
    }

    override fun onStart() {
        super.onStart()
        PushUtil.reportClientId(ContextUtil.getContext())

        // Set true here and false in onStop, so the flag tracks visibility rather than focus.
        HomeStateStore.isRunningInForeground = true

        // The upgrade check runs on every start, not once per creation.
        UpgradeManagerKt.checkUpgrade(this)
    }

    override fun onResume() {
        // The heartbeat service is bound on every resume, while onDestroy unbinds it once.
        super.onResume()

        // init service
        HomeIntent.initService(this, mConnection)

        // Added on each resume and cleared in onPause, so the screen can sleep only while the
        // activity is not in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        LinkedME.getInstance().setImmediate(true)
    }

    override fun onPause() {
        super.onPause()

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()

        HomeStateStore.isRunningInForeground = false
    }

    override fun onBackPressed() {
        // Fragments are asked in order until one that implements IBackPressEvent consumes the
        // press, and later ones are not asked. For fragments [A, B] where A returns true, B is
        // skipped. If none consumes it, the press is posted to BackPressedSubject and super is
        // never called, so the activity does not finish on its own here.
        var shouldIntercept = false
        supportFragmentManager.fragments.forEach { fragment ->
            if (!shouldIntercept) {
                shouldIntercept = fragment != null
                        && fragment is IBackPressEvent
                        && fragment.onBackPress()
            }
        }
        if (!shouldIntercept) {
            BackPressedSubject.getInstance().post()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Tears down what onCreate and onResume set up: both receivers, the heartbeat binding, the
        // session bridge and the upgrade subscription.
        LeanCloudUtil.getInstance().clear()
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(mHomeReceiver)
        unregisterReceiver(mNetworkChangeReceiver)
        unbindService(mConnection)
        HomeSessionBridge.clear()
        compositeDisposable?.dispose()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 110 triggers a version check. Responses need code 0 and non-null content,
        // and the dialog is offered only for a newer version code: installed 12 against 13 passes,
        // while 13 against 13 is dropped.
        if (requestCode == 110) {
            // fetch the latest app version and offer the download if it is newer
            ResAPI.getAppVersionData()
                .compose(this.bindToLifecycle())
                .filter { resp -> resp.code == 0 && resp.content != null }
                .filter { resp ->
                    UpgradeUtil.getAppVerionCode(this) < resp.content.versionCode
                }
                .subscribe(object : SimpleObserver<ApiResp<AppVersion>>() {
                    override fun onNext(it: ApiResp<AppVersion>) {
                        super.onNext(it)
                        this@HomeActivity.showUpgradeDownloadDialog(it.content)
                    }
                })
        }
    }

    private fun handlePushMessage(intent: Intent) {
        // Intents without the payload extra are ignored. Otherwise the channel is fetched by id
        // and the first result is posted to ChannelSelectedSubject, while an empty result posts
        // nothing.
        val data: MessagePayload.Data? = intent.getSerializableExtra("notification_payload_data") as MessagePayload.Data?
        data?.let {
            ChannelAPI.getChannelById(it.channelId.toLong())
                .subscribe(object : HttpObserver<FocalResp<Channel>>() {
                    override fun onNext(response: FocalResp<Channel>) {
                        if (response.data.result.isNotEmpty()) {
                            val channel = response.data.result[0]
                            ChannelSelectedSubject.getInstance().post(channel)
                        }
                    }
                })
        }

    }


}
