/*
 * Builds the right-side panel over home content: an audience count, a screen-rotation button, a
 * camera button and a shop-ticket group. Clicks are passed on as posts to shared subjects or as
 * intents. The panel also listens on EventBus for play-control changes, asks InteractAPI for
 * ticket info and shows the ticket group from the reply. contentView must run first, since it
 * fills every lateinit view the other overrides use.
 */
package tv.focal.home.overlay

import android.Manifest
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.trello.rxlifecycle3.android.ActivityEvent
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlinx.android.extensions.LayoutContainer
import tv.focal.base.domain.live.ShopTicketCount
import tv.focal.base.event.EventPlayCtrlChanged
import tv.focal.base.http.api.InteractAPI
import tv.focal.base.modules.aiyacamera.AIYACameraIntent
import tv.focal.base.modules.channel.ChannelIntent
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.component.RxAppCompatActivity
import tv.focal.base.store.HomeStateStore
import tv.focal.base.subject.ScreenOrientationRequestSubject
import tv.focal.base.subject.ShowAudienceListSubject
import tv.focal.base.util.LogUtil
import tv.focal.base.util.permission.RxPermissions
import tv.focal.base.util.setVisible
import tv.focal.home.R
import tv.focal.home.viewmodel.OnlineAudienceViewModel

class HomeContentRightAsidePanelOverlay : BaseOverlay(),
    LayoutContainer {

    companion object {
        private val TAG = HomeContentRightAsidePanelOverlay::class.java.simpleName
    }

    /**
     * Holds the inflated root. onEvent and the attach listener compare against it, so it is set
     * before registration or attachment can happen.
     */
    override var containerView: View? = null

    private var onlineAudienceViewModel: OnlineAudienceViewModel? = null

    private lateinit var rotate: View
    private lateinit var imageRotate: ImageView
    private lateinit var audienceCount: TextView
    private lateinit var camera: ImageView
    private lateinit var ticketGroup: Group

    override fun contentView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(
            R.layout.home_content_right_aside_pannel_overlay,
            parent,
            false
        )
        containerView = view

        view.findViewById<View>(R.id.view_audience).setOnClickListener {
            ShowAudienceListSubject.getInstance().post(HomeStateStore.currentChannel)
        }

        // These lateinit fields are read by the later overrides. Calling setOnlineUserNumber,
        // showCamera, onConfigurationChanged or the animations before contentView throws
        // UninitializedPropertyAccessException.
        rotate = view.findViewById(R.id.view_rotate)
        imageRotate = view.findViewById(R.id.image_rotate_screen)
        ticketGroup = view.findViewById(R.id.group_ticket)
        audienceCount = view.findViewById(R.id.audience_count)
        camera = view.findViewById(R.id.camera)

        rotate.setOnClickListener {
            // Picks the orientation opposite the current resource qualifier: when
            // R.bool.is_landscape is true it asks for user portrait, otherwise for user landscape.
            // It only posts the request; this panel does not rotate the screen itself.
            val orientation = if (view.resources.getBoolean(R.bool.is_landscape)) {
                ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            }
            ScreenOrientationRequestSubject.getInstance().post(orientation)
        }

        camera.setOnClickListener {
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )

            // Assumes the view's context is an RxAppCompatActivity; any other context makes this
            // cast throw ClassCastException.
            val context = view.context as RxAppCompatActivity

            RxPermissions(context).request(*permissions)
                .subscribe {
                    // A true result starts the login check, bound to the activity until DESTROY.
                    // The recorder opens only after ensureLogin emits. A false result just shows a
                    // toast.
                    if (it) {
                        LoginModule.ensureLogin(context)
                            .compose(context.bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe {
                                AIYACameraIntent.launchRecord(view.context)
                            }
                    } else {
                        ToastUtils.showShort(R.string.base_permission_open_camera)
                    }
                }
        }

        contentView = view
        // Placed after the findViewById calls because the override writes to audienceCount; the
        // panel starts at zero viewers.
        setOnlineUserNumber("0")

        // EventBus delivers EventPlayCtrlChanged to the onEvent method by its name.
        // Registration follows the content view's window attachment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Re-registers on each attach and unregisters on detach. The identity check against
        // containerView ignores a view left over from an earlier contentView call.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (containerView === v &&
                    !EventBus.getDefault().isRegistered(this@HomeContentRightAsidePanelOverlay)
                ) {
                    EventBus.getDefault().register(this@HomeContentRightAsidePanelOverlay)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (containerView === v) {
                    EventBus.getDefault().unregister(this@HomeContentRightAsidePanelOverlay)
                }
            }
        })

        return view
    }

    fun onEvent(event: EventPlayCtrlChanged) {
        Observable.just(event)
            .flatMap {
                // Ticket info is requested only when the source equals "4" and both ids are
                // present. Every other case, and any request error below, yields the fixed
                // ShopTicketCount(0, -1).
                val playCtrlSource = it.curPlayCtrlData?.source ?: 0
                val contentId = it.curPlayCtrlData?.contentId
                val channelId = it.curPlayCtrlData?.channelId
                LogUtil.d(
                    TAG,
                    "playctrl changed. source = $playCtrlSource, " +
                            "contentId = $contentId, " +
                            "channelId = $channelId"
                )

                // 直播带货点金
                if (("4" == playCtrlSource) && contentId != null && channelId != null) {
                    InteractAPI.getShopTicketInfo(contentId, channelId)
                } else {
                    Observable.just(ShopTicketCount(0, -1))
                }
            }.onErrorResumeNext(Function {
                Observable.just(ShopTicketCount(0, -1))
            })
            .doOnNext { ticketInfo ->
                containerView!!.findViewById<ImageView>(R.id.iv_ticket).setOnClickListener {
                    val ctx = contentView.context
                    jumpTicket(ctx, ticketInfo.shopId)
                }
                containerView!!.findViewById<TextView>(R.id.tv_ticket).setOnClickListener {
                    val ctx = contentView.context
                    jumpTicket(ctx, ticketInfo.shopId)
                }
            }
            .map { it.total > 0 }
            .subscribe({
                ticketGroup.setVisible(it)
            }, {
                LogUtil.d(TAG, "request ticket, message = " + it.message)
                ticketGroup.setVisible(false)
            })
    }

    private fun jumpTicket(context: Context, shopId: Long) {
        LogUtil.d(TAG, "jump ticket page, shopId = $shopId")
        ChannelIntent.launchShopDetails(
            context,
            shopId
        )
    }

    override fun setOnlineUserNumber(number: String) {
        super.setOnlineUserNumber(number)
        audienceCount.text = number
    }

    override fun performEnterAnimation() {
        contentView.animate()
            .translationX(0F)
            .setDuration(200)
            .start()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Swaps the icon to match the new orientation. It follows newConfig rather than the
        // is_landscape resource that the click listener reads.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageRotate.setImageResource(R.drawable.ic_rotate_to_portrait)
        } else {
            imageRotate.setImageResource(R.drawable.ic_rotate_to_landscape)
        }
    }

    override fun performOutAnimation() {
        // Slides the panel right by the screen width minus the rotate view's left offset over 200
        // ms; for example, 1080 - 40 = 1040 px. performEnterAnimation moves it back to translation
        // 0.
        contentView.animate()
            .translationX((ScreenUtils.getScreenWidth() - rotate.left) * 1F)
            .setDuration(200)
            .start()
    }

    override fun showCamera(visible: Boolean) {
        super.showCamera(visible)
        camera.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
