/*
 * Lets the user pick a landscape or portrait ad screen model before opening the map, and offers
 * side entries: back, home, QR scanning, a referral route and a jump to a random channel from
 * AdvAPI.getYQSChannels. Choosing an orientation writes AdvDataStore.advScreenModel first, then
 * asks for location permission before MapActivity opens. The channel jump goes through
 * launchToHome, which checks the blacklist before fetching the channel, posting it as a sticky
 * EventChangeChannel and opening home. A scrolling banner shows the last saved broadcast message
 * until fresh broadcasts from the server replace it.
 */
package tv.focal.adv.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import java.util.Random
import kotlinx.android.synthetic.main.activity_screen_direction.*
import tv.focal.adv.R
import tv.focal.adv.data.AdvScreenModel
import tv.focal.adv.store.AdvDataStore
import tv.focal.base.ContextUtil
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.channel.Channel
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.http.api.ChannelIds
import tv.focal.base.http.api.ReportAPI
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.modules.settings.SettingsIntent
import tv.focal.base.thirdparty.rxbus.EventChangeChannel
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.PrefUtils
import tv.focal.base.util.permission.RxPermissions
import tv.focal.base.view.ConfirmDialog
import tv.focal.base.view.listener.ScaleAnimOnTouchListener

class ScreenDirectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_direction)
        setStatusBarColor(resources.getColor(R.color.white))

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Use dark text color on status bar.
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        updateScrollingMessage()

        imageNavigateBack.setOnClickListener {
            finish()
        }

        imageNavigateHome.setOnClickListener {
            HomeIntent.launchHome(this)
        }

        textNavigateToAdvChannel.setOnTouchListener(ScaleAnimOnTouchListener())
        textNavigateToAdvChannel.setOnClickListener {
            AdvAPI.getYQSChannels()
                .subscribe(object : HttpObserver<ApiResp<ChannelIds>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils.showShort(R.string.base_network_request_failed)
                    }

                    override fun onNext(t: ApiResp<ChannelIds>) {
                        super.onNext(t)
                        // A null content, a null channel_ids and an empty list all end in the same
                        // toast; with a non-empty list one id is picked uniformly, e.g. with 3 ids
                        // nextInt(3) gives index 0, 1 or 2.
                        t.content?.channel_ids?.let {
                            if (it.isNotEmpty()) {
                                launchToHome(it[Random().nextInt(it.size)])
                            } else {
                                ToastUtils.showShort(R.string.hint_no_yiqishow_channel)
                            }
                        } ?: ToastUtils.showShort(R.string.hint_no_yiqishow_channel)
                    }
                })
        }

        imageQRScan.setOnClickListener {
            // Camera permission is requested on every tap; the scanner opens only when it is
            // granted, with a custom hint text and the hint image turned off through extras.
            RxPermissions(this).request(Manifest.permission.CAMERA).subscribe {
                if (it) {
                    val intent = Intent(this, QRCodeScanActivity::class.java)
                    intent.putExtra("qrcode_hint_text",
                        getString(R.string.scan_qrcode_to_play_adv_or_login))
                    intent.putExtra("show_qrcode_hint_image", false)
                    startActivity(intent)
                } else {
                    ToastUtils.showShort(R.string.request_camera_permission_for_qrcode)
                }
            }
        }

        textRecommend.setOnClickListener {
            ARouter.getInstance().build("/adv/referee").navigation()
        }

        textRecommend.setOnTouchListener(ScaleAnimOnTouchListener())

        landScreenLayout.setOnClickListener {
            // The model is stored before the permission request, so it stays set even if the user
            // denies location access.
            AdvDataStore.advScreenModel.value = AdvScreenModel.LANDSCAPE
            navigateToMap()
        }

        portScreenLayout.setOnClickListener {
            AdvDataStore.advScreenModel.value = AdvScreenModel.PORTRAIT
            navigateToMap()
        }
    }

    private fun navigateToMap() {
        // MapActivity opens only when the request reports true for the fine and coarse location
        // permissions; otherwise a toast asks for GPS permission.
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION).subscribe {
            if (it) {
                val intent = Intent(this, MapActivity::class.java)
                startActivity(intent)
            } else {
                ToastUtils.showShort(R.string.request_gps_permission_title)
            }
        }
    }

    /**
     * Replies whose code is not 0 or whose content is null are dropped by the filter, so nothing
     * at all happens for them. Both requests are bound to the activity lifecycle.
     */
    fun launchToHome(channelId: Long) {
        ReportAPI.isChannelBlacklist(channelId)
            .compose(bindToLifecycle())
            .filter { it.code == 0 && it.content != null }
            .flatMap {
                // A blacklisted channel only shows a dialog offering to open the blacklist
                // settings, and the channel is never fetched.
                if (it.content.isBlacklist) {
                    ConfirmDialog(this, R.layout.base_confirm_dialog_blacklist)
                        .setContentText(R.string.dialog_go_to_blacklist)
                        .showDialog { dialog, isOk, view ->
                            if (isOk) {
                                SettingsIntent.launchBlacklist(this)
                            }
                        }
                    // An empty observable completes without calling onNext, so home is not
                    // launched for a blacklisted channel.
                    Observable.empty<FocalResp<Channel>>()
                } else {
                    ChannelAPI.getChannelById(channelId)
                        .compose(bindToLifecycle())
                }
            }.subscribe(object : HttpObserver<FocalResp<Channel>>() {
                override fun onNext(t: FocalResp<Channel>) {
                    super.onNext(t)
                    // Only the first channel in result is used. postSticky keeps the event for
                    // subscribers that register after it is posted, which is why it is sent before
                    // home is launched.
                    RxBus2.getDefault().postSticky(EventChangeChannel(t.data.result[0]))
                    HomeIntent.launchHome(this@ScreenDirectionActivity)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showShort(R.string.base_network_request_failed)
                }
            })
    }

    private fun updateScrollingMessage() {
        // A TextView marquee scrolls only while the view is selected; the cached message fills the
        // banner while the request is pending.
        textScrollingMessage.isSelected = true
        textScrollingMessage.text = PrefUtils.getAdvLastBroadcastMessage(ContextUtil.getContext())

        // Failed codes and empty lists are filtered out, so the cached text stays on screen in
        // those cases.
        AdvAPI.getBenefitBroadcasts()
            .compose(bindToLifecycle())
            .filter { it.code == 0 && it.content.isNotEmpty() }
            .subscribe(object : HttpObserver<ApiResp<List<String>>>() {
                override fun onNext(t: ApiResp<List<String>>) {
                    super.onNext(t)
                    // Broadcasts are joined with tabs, e.g. ["a", "b"] becomes "a\tb".
                    textScrollingMessage.text = TextUtils.join("\t", t.content)
                }
            })
    }

}
