/*
 * Fills PhotoPreviewActivity's uri field from the "uri" extra of its launching intent. The target
 * is cast directly, so any other type throws ClassCastException.
 */
package tv.focal.camera;

import android.net.Uri;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PhotoPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // A SerializationService is fetched through ARouter, but the Uri is read as a Parcelable
    // extra.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PhotoPreviewActivity substitute = (PhotoPreviewActivity)target;
    substitute.uri = substitute.getIntent().getParcelableExtra("uri");
  }
}
