/*
 * Contract for a chat profile source: look up users by id through a callback, and list the users
 * already known.
 */
package tv.focal.base.thirdparty.leancloud.chatkit;

import java.util.List;

/**
 * 实现这个接口，用来指定待查询的用户们的资料
 */
public interface LCChatProfileProvider {

  /**
   * 客户端通过此接口来查询指定用户们的资料，必须在done方法中执行结果回调
   */
  void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack);

  List<LCChatKitUser> getAllUsers();
}
