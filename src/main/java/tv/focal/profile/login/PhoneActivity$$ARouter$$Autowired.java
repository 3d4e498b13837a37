/*
 * Fills PhoneActivity's type field from the intent extra named "type" when ARouter injects into
 * that activity, leaving it null if the extra is missing. It first looks up the router's
 * SerializationService.
 */
package tv.focal.profile.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PhoneActivity substitute = (PhoneActivity)target;
    substitute.type = substitute.getIntent().getStringExtra("type");
  }
}
