/*
 * Copies launch-intent extras into an UploadVideoActivity when ARouter injects it: the string
 * extra "path" goes to path and the long extra "channel_Id" goes to channelId.
 */
package tv.focal.album.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UploadVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UploadVideoActivity substitute = (UploadVideoActivity)target;
    substitute.path = substitute.getIntent().getStringExtra("path");
    // The field's current value is the default, so a launch without "channel_Id" leaves channelId
    // at 0 on a fresh activity.
    substitute.channelId = substitute.getIntent().getLongExtra("channel_Id", substitute.channelId);
  }
}
