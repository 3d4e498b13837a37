/*
 * Shows the user's avatar with a red-dot badge, and opens the user's own page after login when the
 * avatar is tapped. contentView binds avatarImage and redDot, then loads the avatar, and onResume
 * reloads it so a login change shows up. Enter and out animations slide the view between its
 * resting place and a spot above its top edge.
 */
package tv.focal.home.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.trello.rxlifecycle3.android.ActivityEvent

import tv.focal.base.component.RxAppCompatActivity
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.user.UserProfile
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.modules.profile.ProfileIntent
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.ImageUtil
import tv.focal.base.util.UserUtil
import tv.focal.base.util.avatar
import tv.focal.base.util.circleOutline
import tv.focal.base.util.setVisible
import tv.focal.home.R

class HomeContentMeOverlay : BaseOverlay() {
    private lateinit var avatarImage: ImageView
    private lateinit var redDot: ImageView

    override fun contentView(context: Context, parent: ViewGroup): View = LayoutInflater.from(context)
        .inflate(R.layout.home_content_me_overlay, parent, false)
        .apply {
            avatarImage = findViewById(R.id.image_avatar)
            redDot = findViewById(R.id.image_red_dot)

            loadAvatar()

            // The host context must be an RxAppCompatActivity for this cast. The page opens when
            // ensureLogin emits, and the subscription is bound to end at the activity's DESTROY
            // event.
            avatarImage.setOnClickListener {
                (context as RxAppCompatActivity).let { activity ->
                    LoginModule.ensureLogin(activity)
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe { ProfileIntent.launchMyPage(activity) }
                }
            }

            avatarImage.circleOutline()

            contentView = this
        }

    private fun loadAvatar() {
        val uid = UserUtil.getInstance().uid
        // A uid of zero or below is treated as logged out, so the placeholder is shown instead of
        // a network fetch.
        if (uid <= 0) {
            GlideApp.with(avatarImage).load(tv.focal.base.R.drawable.base_avatar_placeholder_black).into(avatarImage)
        } else {
            UserAPI.userProfile(uid).subscribe(object : HttpObserver<FocalResp<UserProfile>>() {
                // Errors are ignored, so the previous image stays.
                override fun onError(e: Throwable) {}

                override fun onNext(resp: FocalResp<UserProfile>) {
                    val r = resp.data.result[0]
                    val url = ImageUtil.getResizedImage(r.avatar, R.dimen.home_channel_icon_width, R.dimen.home_channel_icon_height, 70)
                    GlideApp.with(avatarImage).load(url).avatar().into(avatarImage)
                }
            })
        }
    }

    override fun performEnterAnimation() {
        contentView.animate().translationY(0f).setDuration(200).start()
    }

    override fun performOutAnimation() {
        // Moves the view up by the avatar's bottom plus its top margin. For example, a bottom of
        // 120 and a margin of 24 give a translationY of -144.
        contentView.animate().translationY((-avatarImage.bottom * 1f) - (avatarImage.layoutParams as ViewGroup.MarginLayoutParams).topMargin).setDuration(200).start()
    }

    override fun onResume() {
        // Reloads on every resume, so a login or logout since the last showing updates the image.
        loadAvatar()
    }

    override fun showRedDot(show: Boolean) {
        super.showRedDot(show)

        // The dot shows only when it is requested and a user is logged in.
        redDot.setVisible(show && UserUtil.getInstance().uid > 0)
    }
}
