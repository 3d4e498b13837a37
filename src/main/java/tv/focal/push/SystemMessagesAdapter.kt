/*
 * Displays system push messages as a RecyclerView list, each row a card with title, body, time, an
 * approval status badge and a media preview. The backing list changes only through clear,
 * appendData and updateData, and each sends the matching RecyclerView notification so rows stay in
 * sync. Rows are inflated through the activity, which is held weakly. ViewHolder.bindData picks
 * the badge and the preview pane from the message type, and when a row is tapped it reports the
 * click, dims the text and marks the message read.
 */
package tv.focal.push

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference
import java.util.LinkedList

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import tv.focal.R
import tv.focal.base.domain.push.SystemMessage
import tv.focal.base.modules.album.AlbumIntent
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.EmptyUtils
import tv.focal.base.util.ImageUtil
import tv.focal.base.util.ResUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class SystemMessagesAdapter(
        context: Activity,
        private val mItemClickListener: OnRecyclerViewItemClickListener<SystemMessage>
) : RecyclerView.Adapter<SystemMessagesAdapter.ViewHolder>() {
    /**
     * A weak reference does not keep the activity alive; onCreateViewHolder reads it back with
     * get() each time it inflates a row.
     */
    private val mContext: WeakReference<Activity> = WeakReference(context)
    /**
     * Adapter positions index straight into this list, so getItemCount and onBindViewHolder both
     * read it.
     */
    private val mMessages: LinkedList<SystemMessage> = LinkedList()

    fun clear() {
        mMessages.clear()
        notifyDataSetChanged()
    }

    /**
     * When EmptyUtils reports the input empty, nothing changes and no notification is sent.
     */
    fun appendData(messages: Collection<SystemMessage>) {
        if (!EmptyUtils.isEmpty(messages)) {
            // The old size becomes the first new position: with 5 rows present and 3 appended,
            // rows 5 to 7 are reported as inserted.
            val startIndex = mMessages.size
            mMessages.addAll(messages)
            notifyItemRangeInserted(startIndex, messages.size)
        }
    }

    /**
     * Replaces the whole list, and notifies even when the new input is empty, so the list can end
     * up blank.
     */
    fun updateData(messages: Collection<SystemMessage>) {
        mMessages.clear()
        if (!EmptyUtils.isEmpty(messages)) {
            mMessages.addAll(messages)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext.get()).inflate(R.layout.item_system_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = mMessages[position]
        holder.bindData(message, position)
    }

    override fun getItemCount(): Int {
        return mMessages.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mCardStatus: CardView = itemView.findViewById(R.id.card_apply_status)
        private val mTextStatus: TextView = itemView.findViewById(R.id.text_apply_status)
        private val mTextTitle: TextView = itemView.findViewById(R.id.text_message_title)
        private val mTextBody: TextView = itemView.findViewById(R.id.text_message_body)
        private val mDateTime: TextView = itemView.findViewById(R.id.text_message_datetime)
        private val mViewAnimator: ViewAnimator = itemView.findViewById(R.id.view_animator_system_message)

        fun bindData(message: SystemMessage, position: Int) {
            mTextTitle.text = message.title
            mTextBody.text = message.body
            // DateTime.parse uses the ISO parser and throws if createdAt is not in that form; the
            // result shows only month/day and hour:minute.
            mDateTime.text = DateTimeFormat.forPattern("MM/dd HH:mm").print(DateTime.parse(message.createdAt))

            // Types 6, 8 and 10 get the passed label on light green, and 7, 9 and 11 the
            // not-passed label on gray; any other type sets nothing, so a recycled holder keeps
            // the badge left by its previous row.
            when (message.messageType) {
                // 审核通过
                8, 10, 6 -> {
                    mTextStatus.text = mTextStatus.context.getString(R.string.apply_passed)
                    mCardStatus.setCardBackgroundColor(ContextCompat.getColor(mCardStatus.context, R.color.light_green))
                }
                // 审核未通过
                9, 11, 7 -> {
                    mTextStatus.text = mTextStatus.context.getString(R.string.apply_not_passed)
                    mCardStatus.setCardBackgroundColor(ContextCompat.getColor(mCardStatus.context, R.color.gray_66))
                }
            }

            // Types 6 and 7 show child 0, the video preview; every other type shows child 1, the
            // reference image card. The casts below expect child 0 to be a ViewGroup and child 1 a
            // CardView.
            when (message.messageType) {
                // 视频消息
                6, 7 -> {
                    mViewAnimator.displayedChild = 0
                    val viewGroup = mViewAnimator.currentView as ViewGroup
                    val ref = viewGroup.findViewById<ImageView>(R.id.image_preview_background)
                    // 跳转到视频预览Activity
                    ref.setOnClickListener {
                        // Opens the preview with the row's own activity context and the message's
                        // refUrl.
                        AlbumIntent.launchOnlyPreviewVideoWithoutSelection(viewGroup.context as Activity, message.refUrl)
                    }

                    // Loads the cover, compressed to the video height dimension and
                    // center-cropped, with the default avatar shown until it arrives.
                    GlideApp.with(ref.context)
                            .load(ImageUtil.getCompressImageByHeight(message.cover, R.dimen.system_message_video_height))
                            .centerCrop()
                            .placeholder(ResUtil.getDefaultAvatar(true))
                            .into(ref)
                }
                else -> {
                    mViewAnimator.displayedChild = 1
                    val ref = (mViewAnimator.currentView as CardView).findViewById<ImageView>(R.id.image_ref)
                    // Loads refUrl resized to the ref image width and height dimensions, with 80
                    // as the last argument.
                    GlideApp.with(ref.context)
                            .load(ImageUtil.getResizedImage(message.refUrl,
                                    R.dimen.ref_image_width,
                                    R.dimen.ref_image_height,
                                    80))
                            .centerCrop()
                            .placeholder(ResUtil.getDefaultAvatar(true))
                            .into(ref)
                }
            }

            // The listener runs first, then the text is dimmed at once without a rebind, and the
            // message is flagged read so that later binds choose the read colors.
            itemView.setOnClickListener {
                mItemClickListener.onRecyclerViewItemClick(itemView, message, position)
                mTextTitle.setTextColor(ContextCompat.getColor(mTextTitle.context, R.color.white_50))
                mTextBody.setTextColor(ContextCompat.getColor(mTextBody.context, R.color.white_30))
                // 将消息设置成已读
                message.setRead()
            }
            // Colors are set on every bind because holders are reused: unread text is white over
            // white_50, read text is white_50 over white_30.
            mTextTitle.setTextColor(ContextCompat.getColor(mTextTitle.context,
                    if (message.isRead) R.color.white_50 else android.R.color.white))
            mTextBody.setTextColor(ContextCompat.getColor(mTextBody.context,
                    if (message.isRead) R.color.white_30 else R.color.white_50))
        }
    }

}
