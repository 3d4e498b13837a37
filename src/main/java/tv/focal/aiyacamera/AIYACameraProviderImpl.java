/*
 * Registers with ARouter under AIYA_SERVICE so that a lookup of that path finds this module. init
 * does nothing.
 */
package tv.focal.aiyacamera;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.modules.aiyacamera.AIYACameraProvider;

/**
 * The record module's service, registered under the key that AIYACameraIntent checks.
 */
@Route(path = AIYACameraProvider.AIYA_SERVICE)
public class AIYACameraProviderImpl implements AIYACameraProvider {
    @Override
    public void init(Context context) {
    }
}
