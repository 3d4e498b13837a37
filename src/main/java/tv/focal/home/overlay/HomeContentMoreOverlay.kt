/*
 * Top overlay whose add button opens a popup menu for QR scanning, media submission and channel
 * sharing, over a backdrop view that closes the menu when tapped. The enter and exit slides set
 * the animating flag and clear it when they end, which keeps the menu from opening mid-slide.
 * onChannelChanged supplies the channel that submitMedia checks, so it has to run before the
 * submit item is chosen.
 */
package tv.focal.home.overlay

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.trello.rxlifecycle3.android.ActivityEvent

import tv.focal.base.component.RxAppCompatActivity
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.user.UserDomain
import tv.focal.base.modules.camera.CameraIntent
import tv.focal.base.modules.channel.ChannelIntent
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.modules.submit_video.SubmitVideoModule
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.setVisible
import tv.focal.base.util.MyToastUtil
import tv.focal.base.util.permission.RxPermissions
import tv.focal.danmaku.RecordBarrage
import tv.focal.home.R
import tv.focal.base.http.SimpleObserver
import android.net.Uri

class HomeContentMoreOverlay: BaseOverlay() {

    /**
     * Currently open menu; it is replaced on each add tap and dismissed on page scroll, on the
     * exit slide or on a backdrop tap.
     */
    var popup: MorePopupMenu? = null
    private lateinit var viewBac: View
    private lateinit var add: View
    var animating = false
    private lateinit var curChannel: Channel
    override fun contentView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.home_content_more_overlay, parent, false)
        add = view.findViewById(R.id.add)
        viewBac = view.findViewById(R.id.view_bac)
        viewBac.setOnClickListener { popup?.dismiss() }
        add.setOnClickListener {
            if (animating) {
                return@setOnClickListener
            }
            val list = listOf(
                MoreMenuItem(R.drawable.ic_home_content_menu_scan, "扫一扫") { scanQrCode() },
                MoreMenuItem(R.drawable.ic_home_content_menu_submit_media, "投稿") { submitMedia() },
                MoreMenuItem(R.drawable.ic_home_content_menu_share, "分享") { ChannelIntent.showShareDialog(context as FragmentActivity) }
            )
            // Closes any menu still open, so only one is shown at a time.
            popup?.dismiss()
            popup = MorePopupMenu.show(context, list, add, viewBac)
            viewBac.visibility = View.VISIBLE
        }

        // Stored before returning because the menu actions and both animations read contentView.
        contentView = view
        // Backdrop visibility follows each recording event: shown while isRecording is true,
        // hidden otherwise.
        RxBus2.getDefault().toObservable(RecordBarrage::class.java).subscribe {
            viewBac.setVisible(it.isRecording)
        }
        return view
    }

    private fun submitAdv() {
        MyToastUtil.showShort("投广告")
    }

    fun scanQrCode() {
        val context = contentView.context as FragmentActivity
        // The scanner opens only after the camera permission is granted; a denial does nothing.
        RxPermissions(context).request(Manifest.permission.CAMERA).subscribe{ granted: Boolean ->
            if (granted) {
                CameraIntent.launchScanQRCode(context).subscribe(object :
                    SimpleObserver<Uri?>() {})
            }
        }
    }

    @SuppressLint("CheckResult")
    fun submitMedia() {
        val context = contentView.context as RxAppCompatActivity
        // The subscription ends when the activity is destroyed, and the channel check runs only
        // after login yields a user.
        LoginModule.ensureLogin(context)
            .compose(context.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe { domain: UserDomain? ->
                val text = context.getString(R.string.home_video_upload_not_allowed)
                val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                // curChannel is lateinit and set only in onChannelChanged, so this read throws if
                // no channel has arrived yet. Otherwise a disabled channel gets the centered
                // not-allowed toast instead of the submit screen.
                if (curChannel.isEnableChannel) {
                    SubmitVideoModule.getService().launchSubmitVideoHome(contentView.context)
                } else {
                    toast.show()
                }
            }
    }

    override fun onViewPagerScroller() {
        super.onViewPagerScroller()
        // Closes the menu when the pager scrolls, so it does not stay over another page.
        popup?.dismiss()
    }

    override fun performEnterAnimation() {
        // Set before starting, so add taps are ignored until onAnimationEnd clears it.
        animating = true
        contentView.animate()
            .translationY(0f)
            .setDuration(200)
            .setListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator?) {

                }

                override fun onAnimationEnd(p0: Animator?) {
                    animating = false
                }

                override fun onAnimationCancel(p0: Animator?) {

                }

                override fun onAnimationRepeat(p0: Animator?) {

                }

            })
            .start()
    }

    override fun performOutAnimation() {
        popup?.dismiss()
        animating = true
        // Moves the view up by the add button's bottom plus its top margin: a bottom of 150 px and
        // a margin of 30 px give a translationY of -180.
        contentView.animate()
            .translationY(-add.bottom * 1f - (add.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
            .setDuration(200)
            .setListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator?) {

                }

                override fun onAnimationEnd(p0: Animator?) {
                    animating = false
                }

                override fun onAnimationCancel(p0: Animator?) {

                }

                override fun onAnimationRepeat(p0: Animator?) {

                }

            })
            .start()
    }

    override fun onChannelChanged(channel: Channel) {
        super.onChannelChanged(channel)
        // Kept for the enabled-channel check in submitMedia.
        this.curChannel = channel
    }

    override fun level(): Int {
        return 1_000
    }
}
