package tv.focal.base.thirdparty.leancloud.chatkit;

import java.util.List;

/**
 * 本接口是获得的用户资料的回调接口
 */
public interface LCChatProfilesCallBack {

  /**
   * 获取Profile的处理结果回调。
   *
   * @param profiles 待查询的用户资料列表
   * @param e           请求异常
   */
  void done(List<LCChatKitUser> profiles, Exception e);
}
