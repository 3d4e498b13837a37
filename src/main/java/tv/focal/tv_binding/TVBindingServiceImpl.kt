/*
 * Exposes TV device binding as a service registered under an ARouter path. Callers start the
 * authorization activity through it and pass along the device id.
 */
package tv.focal.tv_binding

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import tv.focal.base.modules.tv_binding.ITVBindingService
import tv.focal.tv_binding.ui.AuthTvDeviceActivity

@Route(path="/tv_binding/service_impl")
class TVBindingServiceImpl : ITVBindingService {

    override fun init(context: Context?) {
    }

    override fun launchTVDeviceBinding(context: Context, deviceId: String) {
        val intent = Intent(context, AuthTvDeviceActivity::class.java)
        // Starting an activity from an application or service context without a new task is
        // rejected by Android. An Activity context can keep the current task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra(AuthTvDeviceActivity.ARG_DEVICE_ID, deviceId)
        context.startActivity(intent)
    }
}
