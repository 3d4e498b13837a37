/*
 * Reads the device id handed over by the binding service and stores it in a TvDeviceAuthViewModel.
 * Code that obtains the ViewModel through this activity gets the same instance.
 */
package tv.focal.tv_binding.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import tv.focal.base.component.BaseActivity
import tv.focal.tv.TvDeviceAuthViewModel
import tv.focal.tv_binding.R

class AuthTvDeviceActivity : BaseActivity() {
    private lateinit var deviceAuthViewModel: TvDeviceAuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_tv_device)
        val deviceId = intent.getStringExtra(ARG_DEVICE_ID)

        // Scoped to this activity, so the instance survives configuration changes. On recreation
        // the same intent value is simply written again.
        deviceAuthViewModel = ViewModelProviders.of(this).get(TvDeviceAuthViewModel::class.java)
        deviceAuthViewModel.updateTvDeviceId(deviceId)
    }

    companion object {
        /**
         * The same key is used by TVBindingServiceImpl when it puts the extra, so both sides must
         * stay in step.
         */
        const val ARG_DEVICE_ID: String = "arg_device_id"
        val TAG: String = AuthTvDeviceActivity::class.java.canonicalName!!
    }
}
