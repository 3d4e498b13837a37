/*
 * Backs the RecyclerView list of a private chat with an ordered list of AVIMMessage objects plus a
 * set of keys that keeps duplicates out. setMessageList replaces the content, addMessageList
 * prepends older messages, addMessage appends new ones, and updateMessage swaps an existing entry
 * in place. getItemViewType picks a layout from the message type and whether the current user sent
 * it, and onCreateViewHolder builds the matching holder. onBindViewHolder combines the name flag
 * from showUserName with the timestamps from setDeliveredAndReadMark to decide which time,
 * delivered and read marks each row shows.
 */
package tv.focal.interact.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit;
import tv.focal.interact.viewholder.InteractChatHolderOption;
import tv.focal.interact.viewholder.InteractChatItemAudioHolder;
import tv.focal.interact.viewholder.InteractChatItemHolder;
import tv.focal.interact.viewholder.InteractChatItemImageHolder;
import tv.focal.interact.viewholder.InteractChatItemLocationHolder;
import tv.focal.interact.viewholder.InteractChatItemTextHolder;
import tv.focal.interact.viewholder.InteractChatItemVideoHolder;
import tv.focal.interact.viewholder.InteractCommonViewHolder;

public class PrivateChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Gap of 3 minutes in milliseconds, 180000, above which a row shows its timestamp.
   */
  private static final long TIME_INTERVAL = 3 * 60 * 1000;

  /**
   * View-type codes: 100-based codes are messages from others drawn on the left, 200-based codes
   * are the user's own drawn on the right, and 300 is for anything that is not a typed message.
   */
  private final int ITEM_LEFT = 100;
  private final int ITEM_LEFT_TEXT = ITEM_LEFT + 1;
  private final int ITEM_LEFT_IMAGE = ITEM_LEFT + 2;
  private final int ITEM_LEFT_AUDIO = ITEM_LEFT + 3;
  private final int ITEM_LEFT_VIDEO = ITEM_LEFT + 4;
  private final int ITEM_LEFT_LOCATION = ITEM_LEFT + 5;
  private final int ITEM_RIGHT = 200;
  private final int ITEM_RIGHT_TEXT = ITEM_RIGHT + 1;
  private final int ITEM_RIGHT_IMAGE = ITEM_RIGHT + 2;
  private final int ITEM_RIGHT_AUDIO = ITEM_RIGHT + 3;
  private final int ITEM_RIGHT_VIDEO = ITEM_RIGHT + 4;
  private final int ITEM_RIGHT_LOCATION = ITEM_RIGHT + 5;
  private final int ITEM_UNKNOWN = 300;

  /**
   * Display order, oldest first: addMessageList inserts at index 0 and addMessage appends.
   */
  protected List<AVIMMessage> messageList = new ArrayList<AVIMMessage>();
  private boolean isShowUserName = false;
  /**
   * Keys already in messageList, a message id or, for cached messages without one, the list size
   * at insertion; every add checks this set first so a repeat is dropped.
   */
  private Set<String> messageIdSet = new HashSet<String>();
  private long lastDeliveredAt = 0;
  private long lastReadAt = 0;

  public PrivateChatAdapter() {
    super();
  }

  /**
   * Drops the old content and keys first, so a null list leaves the adapter empty and a repeated
   * id inside the new list keeps only its first occurrence.
   */
  public void setMessageList(List<AVIMMessage> avimList) {
    messageList.clear();
    messageIdSet.clear();
    if (null != avimList) {
      for (AVIMMessage avimMessage : avimList) {
        if (messageIdSet.add(avimMessage.getMessageId())) {
          messageList.add(avimMessage);
        }
      }
    }
  }

  /**
   * Walks the batch from its end and inserts each new message at index 0, so the batch keeps its
   * order ahead of the old rows: [a,b,c] inserts c, then b, then a, giving [a,b,c,old...]. The
   * list must not be null.
   */
  public void addMessageList(List<AVIMMessage> avimList) {
    for (int i = avimList.size(); i > 0; i--) {
      AVIMMessage avimMessage = avimList.get(i - 1);
      if (messageIdSet.add(avimMessage.getMessageId())) {
        messageList.add(0, avimMessage);
      }
    }
  }

  public boolean addMessage(AVIMMessage avimMessage) {
    return addMessage(avimMessage,false);
  }

  /**
   * Returns true only when the message was appended. A message with an id is accepted if that id
   * is new; one without an id is accepted only with useCache, keyed by the current list size, so
   * at size 7 the key is "7".
   */
  public boolean addMessage(AVIMMessage avimMessage, boolean useCache) {
    if(!TextUtils.isEmpty(avimMessage.getMessageId()) && messageIdSet.add(avimMessage.getMessageId())) {
      messageList.add(avimMessage);
      return true;
    }else if(TextUtils.isEmpty(avimMessage.getMessageId()) && useCache&&messageIdSet.add(String.valueOf(messageList.size()))){
      // 没有 messageId 的消息，用列表位置作为去重标识
      messageList.add(avimMessage);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Replaces the first stored message that matches the given one and refreshes only that row; when
   * nothing matches, nothing changes.
   */
  public void updateMessage(AVIMMessage avimMessage){
    for(int i=0;i<messageList.size();i++){
      AVIMMessage m=messageList.get(i);
      int msgIndex=-1;
      try{
        // Ids that parse as integers, such as the size-based keys from addMessage, are not real
        // message ids; an id that fails to parse, including null, leaves msgIndex at -1 and goes
        // to the id comparison.
        msgIndex=Integer.valueOf(m.getMessageId());
      }catch (NumberFormatException e){
      }
      if(msgIndex!=-1){
        // messageId为数字时，用FileUrl来做唯一性判断
        if(avimMessage instanceof AVIMFileMessage &&m instanceof AVIMFileMessage){
            String urlNew=((AVIMFileMessage) avimMessage).getFileUrl();
            String urlOld=((AVIMFileMessage) m).getFileUrl();
            if(!TextUtils.isEmpty(urlNew)&&!TextUtils.isEmpty(urlOld)&&urlNew.equals(urlOld)){
              messageList.remove(i);
              messageList.add(i,avimMessage);
              notifyItemChanged(i);
              break;
            }
        }
      }else if(!TextUtils.isEmpty(m.getMessageId())
              &&m.getMessageId().equals(avimMessage.getMessageId())){
          messageList.remove(i);
          messageList.add(i,avimMessage);
          notifyItemChanged(i);
          break;
      }
    }
  }

  /**
   * Oldest loaded message, or null when the list is empty.
   */
  public AVIMMessage getFirstMessage() {
    if (null != messageList && messageList.size() > 0) {
      return messageList.get(0);
    }
    return null;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      // Types with no dedicated holder share the text holder; the final return also gives
      // ITEM_UNKNOWN and any other code a left-side text holder.
      case ITEM_LEFT:
      case ITEM_LEFT_TEXT:
        return new InteractChatItemTextHolder(parent.getContext(), parent, true);
      case ITEM_LEFT_IMAGE:
        return new InteractChatItemImageHolder(parent.getContext(), parent, true);
      case ITEM_LEFT_AUDIO:
        return new InteractChatItemAudioHolder(parent.getContext(), parent, true);
      case ITEM_LEFT_VIDEO:
        return new InteractChatItemVideoHolder(parent.getContext(), parent, true);
      case ITEM_LEFT_LOCATION:
        return new InteractChatItemLocationHolder(parent.getContext(), parent, true);
      case ITEM_RIGHT:
      case ITEM_RIGHT_TEXT:
        return new InteractChatItemTextHolder(parent.getContext(), parent, false);
      case ITEM_RIGHT_IMAGE:
        return new InteractChatItemImageHolder(parent.getContext(), parent, false);
      case ITEM_RIGHT_AUDIO:
        return new InteractChatItemAudioHolder(parent.getContext(), parent, false);
      case ITEM_RIGHT_VIDEO:
        return new InteractChatItemVideoHolder(parent.getContext(), parent, false);
      case ITEM_RIGHT_LOCATION:
        return new InteractChatItemLocationHolder(parent.getContext(), parent, false);
    }
    return new InteractChatItemTextHolder(parent.getContext(), parent, true);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder built above must be an InteractCommonViewHolder, or this cast fails.
    InteractCommonViewHolder commonViewHolder = (InteractCommonViewHolder) holder;
    commonViewHolder.bindData(messageList.get(position));
    if (holder instanceof InteractChatItemHolder) {
      // A fresh option object is built on every bind because the time and status flags depend on
      // the neighbouring rows.
      InteractChatHolderOption holderOption = new InteractChatHolderOption();
      holderOption.setShowName(isShowUserName);
      holderOption.setShowTime(shouldShowTime(position));
      holderOption.setShowDelivered(shouldShowDelivered(position));
      holderOption.setShowRead(shouldShowRead(position));
      ((InteractChatItemHolder) holder).setHolderOption(holderOption);
    }
  }

  @Override
  public int getItemViewType(int position) {
    AVIMMessage message = messageList.get(position);
    // Right or left depends only on fromMe; a typed message of an unlisted type still gets a side
    // through the plain ITEM_LEFT or ITEM_RIGHT code.
    if (null != message && message instanceof AVIMTypedMessage) {
      AVIMTypedMessage typedMessage = (AVIMTypedMessage) message;
      boolean isMe = fromMe(typedMessage);
      if (typedMessage.getMessageType() == AVIMReservedMessageType.TextMessageType.getType()) {
        return isMe ? ITEM_RIGHT_TEXT : ITEM_LEFT_TEXT;
      } else if (typedMessage.getMessageType() == AVIMReservedMessageType.AudioMessageType.getType()) {
        return isMe ? ITEM_RIGHT_AUDIO : ITEM_LEFT_AUDIO;
      } else if (typedMessage.getMessageType() == AVIMReservedMessageType.VideoMessageType.getType()) {
        return isMe ? ITEM_RIGHT_VIDEO : ITEM_LEFT_VIDEO;
      } else if (typedMessage.getMessageType() == AVIMReservedMessageType.ImageMessageType.getType()) {
        return isMe ? ITEM_RIGHT_IMAGE : ITEM_LEFT_IMAGE;
      } else if (typedMessage.getMessageType() == AVIMReservedMessageType.LocationMessageType.getType()) {
        return isMe ? ITEM_RIGHT_LOCATION : ITEM_LEFT_LOCATION;
      }
      return isMe ? ITEM_RIGHT : ITEM_LEFT;
    }
    return ITEM_UNKNOWN;
  }

  @Override
  public int getItemCount() {
    return messageList.size();
  }

  /**
   * The first row always shows its time; otherwise the gap to the previous row must exceed
   * TIME_INTERVAL strictly, so 10:00:00 followed by 10:03:00 is exactly 180000 ms and shows no
   * time.
   */
  private boolean shouldShowTime(int position) {
    if (position == 0) {
      return true;
    }
    long lastTime = messageList.get(position - 1).getTimestamp();
    long curTime = messageList.get(position).getTimestamp();
    Logger.i("message lastTIme ------> " + lastTime);
    Logger.i("message curTime ------> " + curTime);
    return curTime - lastTime > TIME_INTERVAL;
  }

  /**
   * Marks only the last row sent before lastDeliveredAt: with timestamps 100, 200, 300 and
   * lastDeliveredAt 250, only position 1 qualifies, since 200 < 250 < 300. The last row qualifies
   * once its time is below the mark; with the default mark 0, no row does.
   */
  private boolean shouldShowDelivered(int position) {
    boolean shouldShow = false;
    if (null != messageList && messageList.size() > 0 && position < messageList.size()) {
      long msgTime = messageList.get(position).getTimestamp();
      if (msgTime < lastDeliveredAt) {
        if (position == messageList.size() - 1) {
          shouldShow = true;
        } else if (lastDeliveredAt < messageList.get(position + 1).getTimestamp()) {
          shouldShow = true;
        }
      }
    }
    return shouldShow;
  }

  /**
   * Same rule as shouldShowDelivered, applied to lastReadAt.
   */
  private boolean shouldShowRead(int position) {
    boolean shouldShow = false;
    if (null != messageList && messageList.size() > 0 && position < messageList.size()) {
      long msgTime = messageList.get(position).getTimestamp();
      if (msgTime < lastReadAt) {
        if (position == messageList.size() - 1) {
          shouldShow = true;
        } else if (lastReadAt < messageList.get(position + 1).getTimestamp()) {
          shouldShow = true;
        }
      }
    }
    return shouldShow;
  }

  public void showUserName(boolean isShowUserName) {
    this.isShowUserName = isShowUserName;
  }

  /**
   * Only stores the marks; rows already on screen keep their old marks until they are rebound.
   */
  public void setDeliveredAndReadMark(long lastDeliveredAt, long lastReadAt) {
    this.lastDeliveredAt = lastDeliveredAt;
    this.lastReadAt = lastReadAt;
  }

  /**
   * Video types are not given a limit here and keep the pool's default.
   */
  public void resetRecycledViewPoolSize(RecyclerView recyclerView) {
    recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_LEFT_TEXT, 25);
    recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_LEFT_IMAGE, 15);
    recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_LEFT_AUDIO, 15);
    recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_LEFT_LOCATION, 10);

    recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_RIGHT_TEXT, 25);
    recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_RIGHT_IMAGE, 15);
    recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_RIGHT_AUDIO, 15);
    recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_RIGHT_LOCATION, 10);
  }

  // 下面是辅助函数

  protected boolean fromMe(AVIMTypedMessage message) {
    // Compares the sender with the logged-in user id; a message with no sender counts as someone
    // else's.
    String selfId = LCChatKit.getInstance().getCurrentUserId();
    return (message.getFrom() != null && message.getFrom().equals(selfId));
  }
}
