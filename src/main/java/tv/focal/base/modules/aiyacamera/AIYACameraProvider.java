/*
 * Route keys: AIYA_SERVICE is checked in ModuleManager, AIYA_RECORD is the screen launched.
 */
package tv.focal.base.modules.aiyacamera;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AIYACameraProvider extends IProvider {

  String AIYA_SERVICE = "/aiyacamera/service";

  String AIYA_RECORD = "/aiyacamera/record";
}
