/*
 * When ARouter.inject runs, copies the launch extras into WithdrawCompleteActivity: end_number
 * becomes the card text, and amount is read as a float that keeps the field's current value when
 * the extra is absent.
 */
package tv.focal.payment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WithdrawCompleteActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WithdrawCompleteActivity substitute = (WithdrawCompleteActivity)target;
    substitute.endNumber = substitute.getIntent().getStringExtra("end_number");
    substitute.amount = substitute.getIntent().getFloatExtra("amount", substitute.amount);
  }
}
