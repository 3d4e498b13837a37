/*
 * Shows a small centered dialog with a loading layout and a message line. onCreate sizes the
 * window to wrap its content and consumes the back key. showDialog fills in the message before
 * showing the dialog.
 */
package tv.focal.adv.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import tv.focal.adv.R

class LocateProgressDialog(context: Context) : Dialog(context){
    /**
     * 上下文
     */
    private val mContext: Context

    init {
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // Returning true for the back key consumes it, so back does not close the dialog; touches
        // outside are ignored as well, leaving only programmatic dismissal.
        setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }) // 屏蔽返回按钮
        setContentView(R.layout.locate_loading_layout)
        val window = window
        // Clearing the decor padding lets the wrap-content window fit the layout exactly.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
    }

    /**
     * 设置文本
     */
    fun showDialog(info: String?) {
        if (info != null) {
            // The content view is set in onCreate, which create() runs on a dialog never shown.
            create()
            val tv_msg = findViewById<View>(R.id.textView_info) as TextView
            // An empty string falls back to the locating string resource; a null info skips this
            // block, so the text keeps whatever it held before.
            tv_msg.text = if (info.isNotEmpty()) info else mContext.getResources().getString(R.string.locating)
        }
        this.show()
    }
}
