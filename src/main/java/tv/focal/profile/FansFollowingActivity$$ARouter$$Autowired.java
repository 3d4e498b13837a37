/*
 * When ARouter injects into a FansFollowingActivity, it fills the activity's type field from the
 * "type" string extra of its launching intent.
 */
package tv.focal.profile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FansFollowingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FansFollowingActivity substitute = (FansFollowingActivity)target;
    substitute.type = substitute.getIntent().getStringExtra("type");
  }
}
