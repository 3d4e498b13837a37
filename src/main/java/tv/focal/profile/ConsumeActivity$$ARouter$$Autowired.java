/*
 * Fills ConsumeActivity's couponKey and customerTel from the launching intent's "coupon_key" and
 * "customer_tel" string extras.
 */
package tv.focal.profile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ConsumeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be a ConsumeActivity, or the cast throws. An absent extra leaves its field null.
    ConsumeActivity substitute = (ConsumeActivity)target;
    substitute.couponKey = substitute.getIntent().getStringExtra("coupon_key");
    substitute.customerTel = substitute.getIntent().getStringExtra("customer_tel");
  }
}
