/*
 * Fills BoxingActivity's route fields from its launching Intent: inject looks up the
 * SerializationService, then copies the "type" extra and the "app" extra, keeping the field's
 * current value when "app" is absent.
 */
package tv.focal.album.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * arouter-compiler 自动生成的注入类
 */
public class BoxingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BoxingActivity substitute = (BoxingActivity) target;
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.app = substitute.getIntent().getIntExtra("app", substitute.app);
  }
}
