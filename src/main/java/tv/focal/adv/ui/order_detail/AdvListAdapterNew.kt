/*
 * Binds each MediaContent into an order-ad row. It shows a play badge only for resourceType 2 and
 * loads a cover or ad URL through Glide with a type-based placeholder, cropped and rounded.
 */
package tv.focal.adv.ui.order_detail

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import tv.focal.adv.R
import tv.focal.base.domain.adv.MediaContent
import tv.focal.base.rv.SingleRvAdapter
import tv.focal.base.rv.ViewHolder
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.ImageUtil

class AdvListAdapterNew : SingleRvAdapter<MediaContent>() {
    override fun layoutId(): Int {
        return R.layout.item_order_selected_adv
    }

    override fun convert(holder: ViewHolder, data: MediaContent, position: Int) {
        // resourceType 2 is a video, 1 is an image
        holder.setVisible(R.id.iv_play, data.resourceType == 2)
        holder.setText(R.id.tv_name, data.name)

        // A video row shows its cover image. Every other resourceType loads ad_url directly.
        val imageUrl = if (data.resourceType == 2)
            data.cover
        else
            data.ad_url
        // This test differs from the URL test above. Only type 1 gets the image default, while
        // type 2 and any other value get the generic placeholder.
        val defaultImage = if (data.resourceType == 1)
            R.mipmap.ic_adv_image_default
        else
            R.mipmap.ic_adv_image_placeholder
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        // The same drawable serves as both placeholder and error fallback. CenterCrop runs before
        // RoundedCorners, so the 8 dp corners are cut on the already cropped bitmap.
        GlideApp.with(ivImage)
                .load(ImageUtil.getCompressImageByHeight(imageUrl, R.dimen.media_icon_height))
                .placeholder(defaultImage)
                .error(defaultImage)
                .transforms(
                        CenterCrop(),
                        RoundedCorners(DeviceUtil.dp2px(8))
                )
                .into(ivImage)
    }
}
