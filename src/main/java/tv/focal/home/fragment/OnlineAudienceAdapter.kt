/*
 * Binds each OnlineUserInfo into an item_online_audience row: avatar, display name, introduction,
 * age and gender badge, plus voice call and message buttons whose clicks are forwarded to the
 * OnlineAudienceViewModel. The user's own row hides both buttons. A voice call goes to the view
 * model only after login succeeds.
 */
package tv.focal.home.fragment

import android.app.Activity
import android.view.ContextThemeWrapper
import kotlinx.android.synthetic.main.item_online_audience.*
import tv.focal.base.domain.channel.OnlineUserInfo
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.rv.SingleRvAdapterKt
import tv.focal.base.rv.ViewHolderKt
import tv.focal.base.util.EmptyUtils
import tv.focal.base.util.isVisible
import tv.focal.base.util.setVisible
import tv.focal.home.R
import tv.focal.home.viewmodel.OnlineAudienceViewModel

class OnlineAudienceAdapter(private val viewModel: OnlineAudienceViewModel): SingleRvAdapterKt<OnlineUserInfo>() {
    override fun layoutId() = R.layout.item_online_audience

    override fun convert(holder: ViewHolderKt, data: OnlineUserInfo, position: Int) {
        holder.user_avatar.loadAvatar(data.avatar)
        // Falls back from nickName to name to a placeholder string when both are empty.
        if (!EmptyUtils.isEmpty(data.nickName)) {
            holder.user_name.text = data.nickName
        } else if (!EmptyUtils.isEmpty(data.name)) {
            holder.user_name.text = data.name
        } else {
            holder.user_name.setText(R.string.online_item_empty_name)
        }

        // An empty introduction shows a different placeholder for the user's own row than for
        // other users.
        if (!EmptyUtils.isEmpty(data.introduction)) {
            holder.user_desc.text = data.introduction
        } else {
            if (data.isMe) {
                holder.user_desc.setText(R.string.self_introduction_placeholder)
            } else {
                holder.user_desc.setText(R.string.other_introduction_placeholder)
            }
        }
        holder.user_age.text = data.age.toString()
        // Sex 1 shows the woman icon and selects the badge background, 2 shows the man icon and
        // deselects it, and any other value hides the icon.
        when (data.sex) {
            1 -> {
                holder.user_gender.setImageResource(R.drawable.ic_me_woman_white_normal)
                holder.user_gender.setVisible(true)
                holder.view_gender.isSelected = true
            }
            2 -> {
                holder.user_gender.setImageResource(R.drawable.ic_me_man_white_normal)
                holder.user_gender.setVisible(true)
                holder.view_gender.isSelected = false
            }
            else -> {
                holder.user_gender.setVisible(false)
            }
        }

        holder.voice_call.setVisible(!data.isMe)
        holder.message.setVisible(!data.isMe)

        // The badge stays visible if either the age or the icon is; with sex 0 and a visible age,
        // the badge still shows.
        holder.view_gender.setVisible(holder.user_age.isVisible() || holder.user_gender.isVisible())

        holder.voice_call.setOnClickListener {
            // ensureLogin needs an Activity, so the item's context is unwrapped as a
            // ContextThemeWrapper whose baseContext must be the Activity; onClickVoiceCall runs
            // only when the returned stream emits.
            LoginModule.ensureLogin((holder.itemView.context as ContextThemeWrapper).baseContext as Activity)
                    .subscribe {
                        viewModel.onClickVoiceCall(data)
                    }
        }

        // Unlike voice calls, this click is not gated on login here.
        holder.message.setOnClickListener {
            viewModel.onClickMessage(holder.requireActivity(), data)
        }
    }
}
