/*
 * Contract for TV device binding: a single call that opens the binding flow with a binding code,
 * which is not marked @NonNull.
 */
package tv.focal.base.modules.tv_binding;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITVBindingService extends IProvider {

    /**
     *  启动页
     * @param context
     */
    void launchTVDeviceBinding(@NonNull Context context, String bindingCode);

}
