/*
 * Binds MessageCenterModel rows into the message center list. It loads each row's avatar with
 * Glide into a circular ImageView and hands the model to the row's data binding.
 */
package tv.focal.message

import android.widget.ImageView
import kotlinx.android.extensions.LayoutContainer
import tv.focal.R
import tv.focal.base.rv.SingleRvAdapterKt
import tv.focal.base.rv.ViewHolderKt
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.avatar
import tv.focal.base.util.circleOutline
import tv.focal.databinding.ItemMessageCenterBinding
import tv.focal.model.MessageCenterModel

class MessageCenterAdapter : SingleRvAdapterKt<MessageCenterModel>() {

    override fun layoutId(): Int = R.layout.item_message_center

    override fun convert(holder: ViewHolderKt, data: MessageCenterModel, position: Int) {
        // System rows load a local drawable resource id and other rows load a remote URL. Both use
        // the same avatar options and circular outline.
        if (data.isSystemMsg) {
            GlideApp.with(holder.containerView.findViewById<ImageView>(R.id.user_avatar))
                    .load(data.iconResId)
                    .avatar()
                    .into(holder.containerView.findViewById<ImageView>(R.id.user_avatar).circleOutline())
        } else {
            GlideApp.with(holder.containerView.findViewById<ImageView>(R.id.user_avatar))
                    .load(data.iconUrl)
                    .avatar()
                    .into(holder.containerView.findViewById<ImageView>(R.id.user_avatar).circleOutline())
        }
        (holder.binding as ItemMessageCenterBinding).setData(data)
    }
}
