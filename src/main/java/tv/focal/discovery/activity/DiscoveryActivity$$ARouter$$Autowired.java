/*
 * Copies the "type" string extra from the target activity's launching Intent into its
 * mNavigateFrom field when ARouter injection runs, after first fetching the serialization service
 * from ARouter.
 */
package tv.focal.discovery.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DiscoveryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DiscoveryActivity substitute = (DiscoveryActivity)target;
    substitute.mNavigateFrom = substitute.getIntent().getStringExtra("type");
  }
}
