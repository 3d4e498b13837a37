/*
 * Copies the launching intent's "mBundle" parcelable extra into MyIncomeDetailActivity's bundle
 * field when ARouter injects that activity. A target of any other type fails the cast, and a
 * missing extra leaves the field null.
 */
package tv.focal.payment.income;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyIncomeDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyIncomeDetailActivity substitute = (MyIncomeDetailActivity)target;
    substitute.bundle = (Bundle) substitute.getIntent().getParcelableExtra("mBundle");
  }
}
