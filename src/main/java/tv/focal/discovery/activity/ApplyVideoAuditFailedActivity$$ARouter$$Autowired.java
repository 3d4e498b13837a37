/*
 * Copies the string extra keyed "_arg_app_system_message" from the launching intent into mMessage
 * when ARouter injects an ApplyVideoAuditFailedActivity.
 */
package tv.focal.discovery.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ApplyVideoAuditFailedActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ApplyVideoAuditFailedActivity substitute = (ApplyVideoAuditFailedActivity)target;
    // getStringExtra gives null when the extra is absent, and the activity then skips showing a
    // reason.
    substitute.mMessage = substitute.getIntent().getStringExtra("_arg_app_system_message");
  }
}
