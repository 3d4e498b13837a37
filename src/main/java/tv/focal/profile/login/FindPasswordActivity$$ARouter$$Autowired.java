/*
 * Copies the launching intent's "phone" string extra into FindPasswordActivity's phone field;
 * ARouter passes the activity as target, so a target of any other type fails the cast.
 */
package tv.focal.profile.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FindPasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up on every inject but only string extras are read here.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FindPasswordActivity substitute = (FindPasswordActivity)target;
    substitute.phone = substitute.getIntent().getStringExtra("phone");
  }
}
