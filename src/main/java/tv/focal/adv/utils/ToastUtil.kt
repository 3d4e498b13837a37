/*
 * Shows a short toast centred on the screen. Its view is inflated from a custom layout, and the
 * tip text is put into that layout's toastName TextView; each showTip call builds a new view and a
 * new Toast.
 */
package tv.focal.adv.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import tv.focal.adv.R

object ToastUtil {
    fun showTip(context: Context, tip: String) {
        val inflater = LayoutInflater.from(context)
        val toastView = inflater.inflate(R.layout.toast_layout, null) as ViewGroup
        (toastView.findViewById<View>(R.id.toastName) as TextView).text = tip

        //创建toast
        val toast = Toast(context)
        toast.view = toastView
        toast.duration = Toast.LENGTH_SHORT
        //显示在屏幕中央
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
