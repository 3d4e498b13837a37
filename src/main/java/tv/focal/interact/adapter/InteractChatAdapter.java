/*
 * Adds only a getter to PrivateChatAdapter; it returns the inherited messageList itself, so
 * changes made through it are changes to the adapter's own list.
 */
package tv.focal.interact.adapter;

import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

/**
 * The chat list adapter of the chat rooms and private chats: PrivateChatAdapter under the name
 * the conversation screens use. Its messages read as a property (messageList) for the screens
 * that replace them whole.
 */
public class InteractChatAdapter extends PrivateChatAdapter {

  public List<AVIMMessage> getMessageList() {
    return messageList;
  }
}
