/*
 * Shows the current channel's icon, name and screen number, plus up to three top-contributor
 * avatars under a tilted king icon. contentView must run first, because it binds the lateinit view
 * fields that every later hook reads. Channel data comes in through onChannelChanged and is
 * replayed from HomeStateStore.currentChannel on resume. Contributor lists come in through
 * onGetContributors, which first hides everything through clearContributor and then reveals only
 * the slots it fills.
 */
package tv.focal.home.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils

import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.channel.Partner
import tv.focal.base.modules.channel.ChannelIntent
import tv.focal.base.modules.contributor.ContributorIntent
import tv.focal.base.store.HomeStateStore
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.ImageUtil
import tv.focal.base.util.ResUtil
import tv.focal.base.util.UserUtil
import tv.focal.home.R

class HomeContentChannelInfoOverlay : BaseOverlay() {
    private lateinit var channelIcon: ImageView
    private lateinit var channelName: TextView
    private lateinit var mKingIconImage: ImageView
    private lateinit var screenNumber: TextView

    private lateinit var contributor1: ImageView
    private lateinit var contributor2: ImageView
    private lateinit var contributor3: ImageView
    private lateinit var contributorContainer: View

    override fun contentView(context: Context, parent: ViewGroup): View {
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(context).inflate(R.layout.home_channel_info_overlay, parent, false)
        (view.findViewById(R.id.home_content_channel_icon) as ImageView).also {
            // Until a channel arrives, the icon shows the logged-in user's avatar, with the
            // default avatar mipmap used while loading and on error. With no user, the layout's
            // own drawable stays until onChannelChanged loads the channel icon.
            UserUtil.getInstance().user?.let { user ->
                GlideApp.with(it).load(user.avatar).error(R.mipmap.ic_avatar_normal).placeholder(R.mipmap.ic_avatar_normal).into(it)
            }
        }

        view.findViewById<View>(R.id.view_channel).setOnClickListener {
            ChannelIntent.launchChannelDetail(context)
        }

        // The icon view is looked up a second time here, and this field is the one the later hooks
        // use.
        channelIcon = view.findViewById(R.id.home_content_channel_icon)
        channelName = view.findViewById(R.id.channel_name)
        screenNumber = view.findViewById(R.id.screen_number)
        mKingIconImage = view.findViewById(R.id.image_king)

        contributor1 = view.findViewById(R.id.channel_top_contributor1)
        contributor2 = view.findViewById(R.id.channel_top_contributor2)
        contributor3 = view.findViewById(R.id.channel_top_contributor3)
        contributorContainer = view.findViewById(R.id.contributor_container)
        // The current channel is read at click time, so the list opens for whichever channel is
        // current then. With no current channel, the click does nothing.
        contributorContainer.setOnClickListener {
            HomeStateStore.currentChannel?.let {
                ContributorIntent.launchContributorList(context, it.id.toInt())
            }
        }

        // A negative rotation turns the king icon 12.3 degrees counterclockwise.
        mKingIconImage.rotation = -12.3f

        contentView = view
        return contentView
    }

    override fun onChannelChanged(channel: Channel) {
        super.onChannelChanged(channel)

        // The URL is built from the dimension resources of the icon slot, and the default avatar
        // shows until it loads.
        val url = ImageUtil.getResizedImage(channel.icon, R.dimen.home_channel_icon_width, R.dimen.home_channel_icon_height, 70)
        GlideApp.with(channelIcon.context)
            .load(url)
            .placeholder(ResUtil.getDefaultAvatar(true))
            .into(channelIcon)

        channelName.text = channel.name
        screenNumber.text = channel.screenNumber.toString()
    }

    override fun onResume() {
        super.onResume()

        // Re-applies the stored channel so the views match it after returning to the screen. With
        // no stored channel, the views keep their previous content.
        HomeStateStore.currentChannel?.let {
            onChannelChanged(it)
        }
    }

    override fun performOutAnimation() {
        // translationY is absolute, so this sets the slide distance rather than adding to it. For
        // example, on a 1920-pixel screen with the icon's top at 40, the view moves down 1880
        // pixels.
        contentView.animate().translationY(ScreenUtils.getScreenHeight().toFloat() - channelIcon.top * 1f).setDuration(200)
            .start()
    }

    override fun onGetContributors(list: List<Partner>) {
        super.onGetContributors(list)

        // Resetting first stops avatars from an earlier, longer list from lingering. An empty list
        // leaves the king icon, the container and all three slots hidden.
        clearContributor()

        val views = intArrayOf(R.id.channel_top_contributor1, R.id.channel_top_contributor2, R.id.channel_top_contributor3)
        if (list.isNotEmpty()) {
            mKingIconImage.visibility = View.VISIBLE
            contributorContainer.visibility = View.VISIBLE

            // Caps the shown avatars at the three slots. A list of 5 fills all three slots, while
            // a list of 2 fills slots one and two and leaves the third GONE.
            val count = minOf(views.size, list.size)
            for (i in 0 until count) {
                (contentView.findViewById(views[i]) as ImageView).also {
                    it.visibility = View.VISIBLE
                    val userIcon = ImageUtil.getResizedImage(list[i].avatar,
                        R.dimen.home_channel_top_contributor_avatar_width, R.dimen.home_channel_top_contributor_avatar_height, 70)
                    GlideApp.with(it.context)
                        .load(userIcon).placeholder(ResUtil.getDefaultAvatar(true)).into(it)
                }
            }
        }
    }

    override fun clearContributor() {
        super.clearContributor()

        // GONE rather than INVISIBLE, so the hidden views take no layout space.
        mKingIconImage.visibility = View.GONE
        contributorContainer.visibility = View.GONE
        contributor1.visibility = View.GONE
        contributor2.visibility = View.GONE
        contributor3.visibility = View.GONE
    }
}
