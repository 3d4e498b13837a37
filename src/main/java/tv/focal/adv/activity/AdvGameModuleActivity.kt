/*
 * Runs a game-module screen that shows a scrolling broadcast message and offers back, home,
 * QR-scan, channel and referral actions. The home and channel actions fetch a list of channel ids,
 * pick one, and hand it to launchHome. launchHome checks whether that channel is blacklisted, then
 * loads the channel, posts it as a sticky event and opens the home screen. Scanning starts only
 * after the camera permission is granted.
 */
package tv.focal.adv.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils

import io.reactivex.Observable

import java.util.Random

import tv.focal.adv.R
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
import tv.focal.base.view.listener.IDialogCallback
import tv.focal.base.view.listener.ScaleAnimOnTouchListener

class AdvGameModuleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_module)

        updateScrollingMessage()

        findViewById<ImageView>(R.id.imageNavigateBack).setOnClickListener { finish() }
        // Fetches the channel-id list and always uses the first id, so a response of [7, 9]
        // launches channel 7.
        findViewById<ImageView>(R.id.imageNavigateHome).setOnClickListener {
            AdvAPI.getYQSChannels()
                    .subscribe(object : HttpObserver<ApiResp<ChannelIds>>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            ToastUtils.showShort(R.string.base_network_request_failed)
                        }

                        override fun onNext(t: ApiResp<ChannelIds>) {
                            super.onNext(t)
                            // A non-zero code or a missing or empty id list shows the no-channel
                            // hint instead of navigating.
                            if (t.code == 0 && !t.content.channel_ids.isNullOrEmpty()) {
                                launchHome(t.content.channel_ids[0])
                            } else {
                                ToastUtils.showShort(R.string.hint_no_yiqishow_channel)
                            }
                        }
                    })
        }
        findViewById<ImageView>(R.id.imageQRScan).setOnClickListener {
            // The request emits one boolean. The scanner is started only when the camera
            // permission is granted, and a toast is shown otherwise.
            RxPermissions(this).request(Manifest.permission.CAMERA).subscribe { granted ->
                if (granted) {
                    val intent = Intent(this, QRCodeScanActivity::class.java)
                    // Passes the scanner a hint text and turns off its hint image through intent
                    // extras.
                    intent.putExtra("qrcode_hint_text",
                            getString(R.string.scan_qrcode_to_play_adv_or_login))
                    intent.putExtra("show_qrcode_hint_image", false)
                    startActivity(intent)
                } else {
                    ToastUtils.showShort(R.string.request_camera_permission_for_qrcode)
                }
            }
        }
        findViewById<TextView>(R.id.textNavigateToAdvChannel).setOnTouchListener(ScaleAnimOnTouchListener())
        // Unlike the home button, this picks a random channel from the list rather than the first
        // one.
        findViewById<TextView>(R.id.textNavigateToAdvChannel).setOnClickListener {
            AdvAPI.getYQSChannels()
                    .compose(bindToLifecycle())
                    .subscribe(object : HttpObserver<ApiResp<ChannelIds>>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            ToastUtils.showShort(R.string.base_network_request_failed)
                        }

                        override fun onNext(resp: ApiResp<ChannelIds>) {
                            super.onNext(resp)
                            // A null content falls back to an empty list, so a missing payload
                            // shows the same hint as an empty one.
                            val channelIds = resp.content?.channel_ids.orEmpty()
                            if (channelIds.isNullOrEmpty()) {
                                ToastUtils.showShort(R.string.hint_no_yiqishow_channel)
                            } else {
                                // nextInt(size) yields an index in [0, size). With 3 ids it
                                // returns 0, 1 or 2, so any id in the list can be chosen.
                                launchHome(channelIds[Random().nextInt(channelIds.size)])
                            }
                        }
                    })
        }
        findViewById<TextView>(R.id.textRecommend).setOnTouchListener(ScaleAnimOnTouchListener())
        findViewById<TextView>(R.id.textRecommend).setOnClickListener {
            ARouter.getInstance().build("/adv/referee").navigation()
        }
    }

    /**
     * Checks the blacklist status before switching channel. A response with a non-zero code or
     * null content is dropped by the filter, so nothing happens and no toast is shown.
     */
    private fun launchHome(channelId: Long) {
        ReportAPI.isChannelBlacklist(channelId)
                .compose(bindToLifecycle())
                .filter { it.code == 0 && it.content != null }
                .flatMap {
                    // For a blacklisted channel, a dialog offers the blacklist settings. Returning
                    // an empty observable completes the chain without onNext, so home is never
                    // launched.
                    if (it.content.isBlacklist) {
                        ConfirmDialog(
                                this,
                                R.layout.base_confirm_dialog_blacklist
                        ).setContentText(R.string.dialog_go_to_blacklist)
                                .showDialog(object : IDialogCallback {
                                    override fun onResult(code: Int, confirm: Boolean, data: Any?) {
                                        if (confirm) {
                                            SettingsIntent.launchBlacklist(this@AdvGameModuleActivity)
                                        }
                                    }
                                })
                        Observable.empty()
                    } else {
                        // Only non-blacklisted channels reach this fetch, whose result feeds
                        // onNext below.
                        ChannelAPI.getChannelById(channelId).compose(bindToLifecycle())
                    }
                }
                .subscribe(object : HttpObserver<FocalResp<Channel>>() {
                    override fun onNext(resp: FocalResp<Channel>) {
                        super.onNext(resp)
                        // Takes the first channel in the result list. The event is posted as
                        // sticky so a subscriber that registers after this post still receives it.
                        RxBus2.getDefault().postSticky(EventChangeChannel(resp.data.result[0]))
                        HomeIntent.launchHome(this@AdvGameModuleActivity)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils.showShort(R.string.base_network_request_failed)
                    }
                })
    }

    /**
     * Shows the last saved broadcast message at once, then replaces it with fresh broadcasts when
     * the request succeeds.
     */
    private fun updateScrollingMessage() {
        // Selecting the TextView is what lets a marquee-ellipsized TextView scroll.
        findViewById<TextView>(R.id.textScrollingMessage).isSelected = true
        findViewById<TextView>(R.id.textScrollingMessage).text =
                PrefUtils.getAdvLastBroadcastMessage(ContextUtil.getContext())
        // Failed responses and empty lists are filtered out, so the saved message stays on screen
        // in those cases.
        AdvAPI.getBenefitBroadcasts()
                .compose(bindToLifecycle())
                .filter { it.code == 0 && it.content.isNotEmpty() }
                .subscribe(object : HttpObserver<ApiResp<List<String>>>() {
                    override fun onNext(resp: ApiResp<List<String>>) {
                        super.onNext(resp)
                        // All broadcasts are shown in one line, separated by tabs, e.g. ["a", "b"]
                        // becomes "a\tb".
                        findViewById<TextView>(R.id.textScrollingMessage).text =
                                TextUtils.join("\t", resp.content)
                    }
                })
    }

    companion object {
        /**
         * Canonical class name, usable as a log or lookup tag.
         */
        val TAG: String = AdvGameModuleActivity::class.java.canonicalName
    }
}
