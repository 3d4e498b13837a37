/*
 * When ARouter.inject runs, fills WithdrawDetailActivity from its intent: the parcelable mBundle
 * extra becomes record, and the _arg_withdraw_record_id string becomes the record id. Missing
 * extras leave null.
 */
package tv.focal.payment;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WithdrawDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WithdrawDetailActivity substitute = (WithdrawDetailActivity)target;
    substitute.record = (Bundle) substitute.getIntent().getParcelableExtra("mBundle");
    substitute.mWithdrawId = substitute.getIntent().getStringExtra("_arg_withdraw_record_id");
  }
}
