/*
 * Row views for the chat list. Each message row inflates a left or right layout and binds time,
 * sender and sending state in the base class. Each subclass then adds one view into contentLayout
 * for its own content. The adapter calls bindData with a message and setHolderOption with the
 * flags it works out. Because RecyclerView reuses holders, every bind sets every visibility again.
 * Clicking the fail mark posts an LCIMMessageResendEvent on the EventBus for the message most
 * recently bound.
 */
package tv.focal.interact.viewholder

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import de.greenrobot.event.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMMessageResendEvent
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMConstants
import tv.focal.interact.R
import tv.focal.interact.activity.ImagePreviewActivity

/** What a chat row shows besides its content; the adapter works it out from the neighbours. */
class InteractChatHolderOption {
    /**
     * All flags start as false, so an untouched option hides time, name and status and shows only
     * the content.
     */
    var isShowName = false
    var isShowTime = false
    var isShowDelivered = false
    var isShowRead = false
}

/** A row of the chat list bound to one message. */
abstract class InteractCommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Called on every bind, including rebinds of a reused row, so implementations must overwrite
     * whatever the previous message left.
     */
    abstract fun bindData(o: AVIMMessage)
}

/**
 * A message row: left for others, right for one's own. Time, sender, sending state (a failed
 * message is resent by a click) and the read mark; subclasses fill the content.
 */
abstract class InteractChatItemHolder(context: Context, root: ViewGroup, protected val isLeft: Boolean) :
    InteractCommonViewHolder(LayoutInflater.from(context).inflate(
        if (isLeft) R.layout.interact_chat_item_left else R.layout.interact_chat_item_right, root, false)) {

    /**
     * The last message bound; it is null until the first bind, so a click on the fail mark before
     * then does nothing.
     */
    protected var message: AVIMMessage? = null
    private val timeView: TextView = itemView.findViewById(R.id.chat_item_time)
    private val nameView: TextView = itemView.findViewById(R.id.chat_item_name)
    private val progressView: View = itemView.findViewById(R.id.chat_item_progress)
    private val failView: View = itemView.findViewById(R.id.chat_item_fail)
    private val statusView: TextView = itemView.findViewById(R.id.chat_item_status)
    protected val contentLayout: FrameLayout = itemView.findViewById(R.id.chat_item_content)

    init {
        // The listener is set once but reads message at click time, so a reused row resends the
        // message it currently shows.
        failView.setOnClickListener { message?.let { EventBus.getDefault().post(LCIMMessageResendEvent(it)) } }
    }

    override fun bindData(o: AVIMMessage) {
        message = o
        // The timestamp in milliseconds is shown as month-day hour:minute in the device time zone,
        // without a year.
        timeView.text = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(o.timestamp))
        nameView.text = o.from
        // The spinner shows only while sending and the fail mark only when failed; any other
        // status hides both.
        progressView.visibility = if (o.messageStatus == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending) View.VISIBLE else View.GONE
        failView.visibility = if (o.messageStatus == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) View.VISIBLE else View.GONE
    }

    fun setHolderOption(option: InteractChatHolderOption) {
        timeView.visibility = if (option.isShowTime) View.VISIBLE else View.GONE
        // Sender names only ever appear on left rows, whatever the option says.
        nameView.visibility = if (option.isShowName && isLeft) View.VISIBLE else View.GONE
        // The status line is only for one's own right-hand rows; when both flags are set, read
        // wins, so read=true with delivered=true shows interact_read.
        statusView.visibility = if (!isLeft && (option.isShowRead || option.isShowDelivered)) View.VISIBLE else View.GONE
        statusView.setText(if (option.isShowRead) R.string.interact_read else R.string.interact_delivered)
    }

    /**
     * Each holder calls this once in a field initializer, so a row gets exactly one white TextView
     * in contentLayout.
     */
    protected fun textContent(): TextView {
        val textView = TextView(itemView.context)
        textView.id = R.id.chat_item_text
        textView.setTextColor(itemView.resources.getColor(R.color.white))
        contentLayout.addView(textView)
        return textView
    }
}

class InteractChatItemTextHolder(context: Context, root: ViewGroup, isLeft: Boolean) : InteractChatItemHolder(context, root, isLeft) {
    private val textView = textContent()

    override fun bindData(o: AVIMMessage) {
        super.bindData(o)
        // A non-text message that reaches this holder shows its raw content instead.
        textView.text = if (o is AVIMTextMessage) o.text else o.content
    }
}

/** An image: shown from its local file or url; a click opens the preview. */
class InteractChatItemImageHolder(context: Context, root: ViewGroup, isLeft: Boolean) : InteractChatItemHolder(context, root, isLeft) {
    /**
     * The image is a fixed square, interact_chat_image_size on both sides.
     */
    private val imageView = ImageView(context).also {
        it.id = R.id.chat_item_image
        contentLayout.addView(it, FrameLayout.LayoutParams(itemView.resources.getDimensionPixelSize(R.dimen.interact_chat_image_size),
            itemView.resources.getDimensionPixelSize(R.dimen.interact_chat_image_size)))
    }

    override fun bindData(o: AVIMMessage) {
        super.bindData(o)
        // Only image messages load a picture; for any other message the method stops after the
        // common fields.
        val image = o as? AVIMImageMessage ?: return
        val local = image.localFilePath
        // The local path is used only when it names an existing file, otherwise fileUrl is loaded;
        // a failed load shows the meizi drawable.
        GlideApp.with(imageView).load(if (local != null && java.io.File(local).isFile) local else image.fileUrl)
            .error(R.drawable.meizi).into(imageView)
        // The listener is replaced on every bind so it carries the current message's local path
        // and url.
        imageView.setOnClickListener {
            val intent = Intent(it.context, ImagePreviewActivity::class.java)
            intent.putExtra(LCIMConstants.IMAGE_LOCAL_PATH, local)
            intent.putExtra(LCIMConstants.IMAGE_URL, image.fileUrl)
            it.context.startActivity(intent)
        }
    }
}

/** A voice message. */
class InteractChatItemAudioHolder(context: Context, root: ViewGroup, isLeft: Boolean) : InteractChatItemHolder(context, root, isLeft) {
    private val textView = textContent()

    override fun bindData(o: AVIMMessage) {
        super.bindData(o)
        // A fixed label only; nothing from the audio itself is bound.
        textView.setText(R.string.interact_voice_message)
    }
}

/** A video message. */
class InteractChatItemVideoHolder(context: Context, root: ViewGroup, isLeft: Boolean) : InteractChatItemHolder(context, root, isLeft) {
    private val textView = textContent()

    override fun bindData(o: AVIMMessage) {
        super.bindData(o)
        // A fixed label only; nothing from the video itself is bound.
        textView.setText(R.string.interact_video_message)
    }
}

/** A location message: its text. */
class InteractChatItemLocationHolder(context: Context, root: ViewGroup, isLeft: Boolean) : InteractChatItemHolder(context, root, isLeft) {
    private val textView = textContent()

    override fun bindData(o: AVIMMessage) {
        super.bindData(o)
        // Shows the message's raw content string.
        textView.text = o.content
    }
}
