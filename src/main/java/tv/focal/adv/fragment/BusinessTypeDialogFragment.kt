/*
 * Shows a full-width dialog pinned to the bottom of the screen in which the user picks a shop type
 * from a wheel, and broadcasts the choice through ShopTypeSubject. Once the view exists, the
 * window is styled first and the views are wired second. The wheel is filled when
 * ShopTypeViewModel's list arrives, and each button posts a ShopType and then dismisses the
 * dialog.
 */
package tv.focal.adv.fragment

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zyyoona7.wheel.WheelView

import tv.focal.adv.R
import tv.focal.adv.subject.ShopTypeSubject
import tv.focal.adv.viewmodel.ShopTypeViewModel
import tv.focal.base.domain.recommend.ShopType

class BusinessTypeDialogFragment : DialogFragment() {
    companion object {
        val TAG = BusinessTypeDialogFragment::class.java.canonicalName
        private val ANIMATE_IN_TIME : Long = 400
        private val ANIMATE_ALPHA = 1f
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The null parent drops the layout root's own size, so width and height come from the
        // window attributes set in initDialog.
        return inflater.inflate(R.layout.business_type_wheel_view, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
        initViews()
    }

    private fun initDialog() {
        //背景透明
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.window.apply {
            setWindowAnimations(R.style.shop_type_animate_dialog) //添加动画
            decorView.setPadding(0, 0, 0, 0) //消除边距
            val lp = this.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Bottom gravity with match-parent width makes the dialog a full-width sheet along the
            // screen's lower edge.
            lp.gravity = Gravity.BOTTOM
            this.attributes = lp
        }
    }
    private fun initViews(){

        val shopTypeViewModel = ViewModelProviders.of(this).get(ShopTypeViewModel::class.java)
        shopTypeViewModel.getShopTypeList().observe(viewLifecycleOwner, Observer<List<ShopType>> {
            // A null or empty list leaves the wheel empty and the content unfaded.
            if (!it.isNullOrEmpty()) {
                view!!.findViewById<WheelView>(R.id.wheelView).setData(it)
                view!!.findViewById<LinearLayout>(R.id.typeContent).animate()
                    .alpha(ANIMATE_ALPHA)
                    .setDuration(ANIMATE_IN_TIME)
                    .start()
            }
        })

        shopTypeViewModel.requestShopTypeList(activity!!)


        view!!.findViewById<Button>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Cancel still posts a default ShopType, so listeners hear back even when nothing
                // was chosen.
                ShopTypeSubject.post(ShopType())
                if (dialog != null) dialog!!.dismiss()
            }
        })
        view!!.findViewById<Button>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if(view!!.findViewById<WheelView>(R.id.wheelView).selectedItemData != null) {
                    ShopTypeSubject.post(ShopType().apply {
                        name = (view!!.findViewById<WheelView>(R.id.wheelView).selectedItemData as ShopType).name
                        // The type is one-based: the first wheel item, at position 0, is posted as
                        // type 1, and the third as type 3.
                        type = (view!!.findViewById<WheelView>(R.id.wheelView).selectedItemPosition + 1)
                    })
                }
                // Dismisses even when no item is selected, in which case nothing is posted.
                if (dialog != null) dialog!!.dismiss()
            }
        })
    }
}
