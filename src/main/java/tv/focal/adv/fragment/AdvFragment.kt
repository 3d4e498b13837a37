/*
 * Entry screen with three actions: deploy a regular ad video, deploy an exclusive one, or open the
 * game module. Both deploy actions set AdvDataStore.orderType before starting the next activity.
 * The exclusive path first asks for camera permission and opens QR scanning only if it is granted;
 * otherwise it shows a toast. A single instance is handed out through the companion's getInstance.
 */
package tv.focal.adv.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.fragment_adv.*
import tv.focal.adv.R
import tv.focal.adv.activity.AdvGameModuleActivity
import tv.focal.adv.activity.QRCodeScanActivity
import tv.focal.adv.activity.ScreenDirectionActivity
import tv.focal.adv.store.AdvDataStore
import tv.focal.base.component.BaseFragment
import tv.focal.base.data.AdvOrderType
import tv.focal.base.util.permission.RxPermissions

class AdvFragment : BaseFragment() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var sInstance: AdvFragment? = null

        /**
         * Creates the fragment on first call and keeps it in a static field, so later calls return
         * that same object.
         */
        fun getInstance(): AdvFragment {
            if (sInstance == null) {
                sInstance = AdvFragment()
            }
            return sInstance!!
        }

        val TAG = AdvFragment::class.java.canonicalName!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_adv, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.deployRegularAdvVideo.setOnClickListener {
            // The order type is written before the activity starts, so the next screen can read it
            // from AdvDataStore.
            AdvDataStore.orderType.value = AdvOrderType.REGULAR
            startActivity(Intent(this.activity, ScreenDirectionActivity::class.java))
        }
        this.deployExclusiveAdvVideo.setOnClickListener {
            RxPermissions(this.activity!!).request(Manifest.permission.CAMERA).subscribe {
                // The order type is set and scanning is started only when the camera permission is
                // granted.
                if (it!!) {
                    AdvDataStore.orderType.value = AdvOrderType.EXCLUSIVE
                    startActivity(
                        Intent(
                            this@AdvFragment.activity,
                            QRCodeScanActivity::class.java
                        )
                    )
                } else {
                    ToastUtils.showShort(R.string.request_camera_permission_for_qrcode)
                }
            }
        }

        this.gameModuleEntry.setOnClickListener {
            startActivity(Intent(this.activity, AdvGameModuleActivity::class.java))
        }
    }
}
