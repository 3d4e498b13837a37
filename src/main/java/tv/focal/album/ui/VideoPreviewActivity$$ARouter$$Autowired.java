/*
 * Copies launch-intent extras into a VideoPreviewActivity when ARouter injects it: "url" goes to
 * path, "type" goes to type, and "videoId" (int) and "channel_Id" (long) go to their fields.
 */
package tv.focal.album.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPreviewActivity substitute = (VideoPreviewActivity)target;
    substitute.path = substitute.getIntent().getStringExtra("url");
    substitute.type = substitute.getIntent().getStringExtra("type");
    // The numeric extras fall back to the fields' current values, so missing keys leave 0 on a
    // fresh activity.
    substitute.videoId = substitute.getIntent().getIntExtra("videoId", substitute.videoId);
    substitute.channelId = substitute.getIntent().getLongExtra("channel_Id", substitute.channelId);
  }
}
