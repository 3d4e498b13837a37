/*
 * ARouter injector for ApplyChannelActivity. inject casts the target and copies the channel id
 * from its launching intent into mChannelId. The activity calls ARouter inject before it reads
 * that field.
 */
package tv.focal.discovery.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ApplyChannelActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ApplyChannelActivity substitute = (ApplyChannelActivity)target;
    // Keeps the field's current value, 0 by default, when the intent has no extra under this key.
    substitute.mChannelId = substitute.getIntent().getIntExtra("_arg_app_apply_channel_id", substitute.mChannelId);
  }
}
