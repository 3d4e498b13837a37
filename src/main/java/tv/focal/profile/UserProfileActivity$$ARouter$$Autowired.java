/*
 * Injects into UserProfileActivity the values ARouter routes to it. inject sets the uid field from
 * the "uid" long extra of the target's intent, and keeps the field's current value when the extra
 * is absent.
 */
package tv.focal.profile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserProfileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws if ARouter passes any target other than a UserProfileActivity.
    UserProfileActivity substitute = (UserProfileActivity)target;
    substitute.uid = substitute.getIntent().getLongExtra("uid", substitute.uid);
  }
}
