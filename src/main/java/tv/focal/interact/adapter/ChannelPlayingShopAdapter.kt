/*
 * Shows ShopInfo entries in a RecyclerView, each row with a cover image, a hot marker, a name, a
 * description, an address and a copy button. updateData diffs the incoming list against the held
 * one by id and contents, replaces the held list, then dispatches only the changed rows. Row taps
 * go to the supplied click listener. The copy button puts the address on the clipboard and shows a
 * centered toast once the clipboard reports the change.
 */
package tv.focal.interact.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_playing_screen.view.*
import tv.focal.base.domain.interact.ShopInfo
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.interact.R
import java.util.LinkedList

class ChannelPlayingShopAdapter(private val itemClickListener: OnRecyclerViewItemClickListener<ShopInfo>) :
        RecyclerView.Adapter<ChannelPlayingShopAdapter.ContentViewHolder>() {

    /**
     * Every count and bind reads from this list, and it is mutated in place. Changing it anywhere
     * but updateData would leave RecyclerView's notified state out of step with the rows.
     */
    private var data = LinkedList<ShopInfo>()

    fun updateData(newData: List<ShopInfo>) {
        // The diff has to run before clear, while data still holds the old rows. The new list is
        // passed first to match MyDiffCallback's (newItems, oldItems) order. For example, old ids
        // [1,2] and new ids [2,3] give a removal of 1 and an insertion of 3.
        val result = DiffUtil.calculateDiff(MyDiffCallback(newData, data))
        data.clear()
        data.addAll(newData)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        return ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_playing_screen, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bindData(data[position], position)
    }

    /**
     * Registers a one-shot listener before setting the clip, so the toast appears only after the
     * clipboard reports the change. The listener removes itself on its first call, so repeated
     * copies don't stack listeners or toasts.
     */
    internal fun onClip(context: Context, data: String) {
        val cm = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("simple text copy", data)  // 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
        cm.addPrimaryClipChangedListener(object : ClipboardManager.OnPrimaryClipChangedListener {
            override fun onPrimaryClipChanged() {
                cm.removePrimaryClipChangedListener(this)
                val toast = Toast.makeText(context, "地址复制成功", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        })
        cm.primaryClip = mClipData
    }

    inner class ContentViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(shop: ShopInfo, position: Int) {
            // If the cover fails to load, the bundled error drawable is shown instead.
            GlideApp.with(containerView.context).load(shop.cover).error(R.drawable.meizi).into(containerView.imageShopCover)
            // GONE rather than INVISIBLE, so rows that aren't hot don't reserve the marker's
            // space.
            containerView.viewHot.visibility = if (shop.hot) View.VISIBLE else View.GONE
            containerView.textUserName.text = shop.name
            containerView.textDistance.text = shop.desc
            containerView.textShopAddress.text = shop.address
            // Both listeners are replaced on every bind, so a recycled view acts on the shop
            // currently bound to it.
            containerView.btnCopy.setOnClickListener {
                val context = containerView.context
                onClip(context, shop.address)
            }
            containerView.setOnClickListener {
                itemClickListener.onRecyclerViewItemClick(it, shop, position)
            }
        }
    }

    /**
     * Rows match by id. A matched pair whose contents differ under ShopInfo's equals is reported
     * as a change, not as a removal plus an insertion.
     */
    class MyDiffCallback(private val newItems: List<ShopInfo>, private val oldItems: List<ShopInfo>) : DiffUtil.Callback() {
        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        /**
         * The default returns null, so changed rows get a full rebind rather than a partial
         * payload update.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }

    companion object {
        private const val ITEM_TYPE_FOOTER = 0
        private const val ITEM_TYPE_CONTENT = 1
        private const val HEADER_COUNT = 1
    }
}
