/*
 * Hosts a ZXing CaptureFragment for scanning QR codes and sets up the overlay around it. The hint
 * image and hint text are configured from optional intent extras. Decoded text goes to
 * QRCodeContentHandler together with the fragment's handler. A failed decode, or an exception
 * while handling the result, posts a restart_preview message to that handler two seconds later.
 * captureFragment is assigned in onCreate, which must run before any callback or
 * tryToScanQRCodeAgain touches it.
 */
package tv.focal.adv.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import tv.focal.adv.R
import tv.focal.base.component.BaseActivity
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.QRCodeContentHandler
import tv.focal.lib_zxing.activity.CaptureFragment
import tv.focal.lib_zxing.activity.CodeUtils
import tv.focal.lib_zxing.activity.ZXingLibrary
import tv.focal.lib_zxing.view.QRCodeCenterLineView

class QRCodeScanActivity : BaseActivity() {
    companion object {
        val TAG: String = javaClass.canonicalName!!
        /**
         * Optional String extra naming the text shown in the center line view; if it is absent, a
         * default string resource is used.
         */
        const val QRCODE_HINT_TEXT = "qrcode_hint_text"
        /**
         * Boolean extra that controls the hint image; a missing extra counts as true, so the image
         * is shown.
         */
        const val SHOW_QRCODE_HINT_IMAGE = "show_qrcode_hint_image"
    }

    /**
     * Read by the analyze callbacks and by tryToScanQRCodeAgain; reading it before onCreate
     * assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var captureFragment: CaptureFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // 透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_scan)

        setTransparentStatusBar()

        findViewById<ImageView>(R.id.imageNavigateBack)
                .setOnClickListener {
                    finish()
                }

        findViewById<ImageView>(R.id.imageNavigateHome)
            .setOnClickListener {
                HomeIntent.launchHome(this)
            }

        /**
         * 执行扫面Fragment的初始化操作
         */
        ZXingLibrary.initDisplayOpinion(this)
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary))

        val showHintImage = intent.getBooleanExtra(SHOW_QRCODE_HINT_IMAGE, true)
        findViewById<ImageView>(R.id.imageQRCodeHint).apply {
            visibility = if (showHintImage) View.VISIBLE else View.GONE
        }
        findViewById<QRCodeCenterLineView>(R.id.viewCenterLine).apply {
            // This listener runs on every global layout pass, so the hint image is moved again
            // after each pass. For example, if frameRect.bottom is 800 and dp2px(70) returns 210,
            // y becomes 1010.
            viewTreeObserver.addOnGlobalLayoutListener {
                this@QRCodeScanActivity.findViewById<ImageView>(R.id.imageQRCodeHint).apply {
                    y = (this@QRCodeScanActivity.findViewById<QRCodeCenterLineView>(R.id.viewCenterLine).frameRect.bottom +
                            DeviceUtil.dp2px(70)).toFloat()
                }
            }
            // getStringExtra returns null when the extra is missing, and the elvis operator then
            // falls back to the default resource string.
            showText = intent.getStringExtra(QRCODE_HINT_TEXT)
                    ?: getString(R.string.scan_image_below_to_play_exclusive_adv)
            frameColor = Color.WHITE
        }

        /**
         * 替换Fragment
         */
        captureFragment = CaptureFragment().apply {
            setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
                override fun onAnalyzeSuccess(bitmap: Bitmap, result: String) {
                    try {
                        // Any exception thrown while handling the decoded text is treated as
                        // unsupported content: a toast is shown and scanning resumes.
                        QRCodeContentHandler(this@QRCodeScanActivity, captureFragment.handler)
                            .handleQRCodeResult(result)
                    } catch (e: Exception) {
                        ToastUtils.showShort(R.string.base_qrcode_unsupported)
                        tryToScanQRCodeAgain()
                    }
                }

                override fun onAnalyzeFailed() {
                    // A failed decode also schedules a rescan, so the preview keeps running
                    // without user action.
                    tryToScanQRCodeAgain()
                }
            })
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_zxing_container, captureFragment)
                .commit()
    }

    /**
     * Builds a message for captureFragment.handler with restart_preview as its what value and
     * sends it 2000 ms later, so the preview restarts two seconds after a failure.
     */
    fun tryToScanQRCodeAgain() {
        val msg = Message.obtain(captureFragment.handler, tv.focal.camera.R.id.restart_preview)
        captureFragment.handler.apply {
            sendMessageDelayed(msg, 2000L)
        }
    }
}
