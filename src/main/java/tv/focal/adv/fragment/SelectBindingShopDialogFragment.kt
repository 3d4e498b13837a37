/*
 * Shows a dialog listing the shops an ad screen can be bound to, and reports the user's choices
 * through three settable callbacks. newInstance packs the arguments into a bundle. onCreateDialog
 * wraps the view from getCustomView in an AlertDialog, and getCustomView reads the shop list back
 * from those arguments. Tapping a shop only calls onShopSelectedListener and leaves the dialog
 * open, while either bottom button dismisses first and then forwards the click. onStart sizes the
 * window once it is shown.
 */
package tv.focal.adv.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.focal.adv.R
import tv.focal.adv.adapter.SelectableShopListAdapter
import tv.focal.base.domain.adv.ShopInfo
import tv.focal.base.util.DeviceUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

/**
 * 广告屏绑定指定商户的弹出视图
 */
class SelectBindingShopDialogFragment : DialogFragment() {

    companion object {
        val TAG: String = SelectBindingShopDialogFragment::class.java.canonicalName

        private const val ARG_SCREEN_ID = "arg_screen_id"

        private const val ARG_ADV_CHANNEL = "arg_adv_channel"

        private const val ARG_SHOP_LIST = "arg_shop_list"

        /**
         * The shop list is copied into an ArrayList because putParcelableArrayList takes an
         * ArrayList; getCustomView reads it back under the same key.
         */
        fun newInstance(screenId: String, advChannel: String, shopList: List<ShopInfo>?): SelectBindingShopDialogFragment {
            val fragment = SelectBindingShopDialogFragment()
            val args = Bundle()
            args.putString(ARG_SCREEN_ID, screenId)
            args.putString(ARG_ADV_CHANNEL, advChannel)
            args.putParcelableArrayList(ARG_SHOP_LIST, ArrayList<ShopInfo>(shopList))
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * The callbacks are plain fields, not arguments, so a fragment the system recreates has them
     * null until the host sets them again.
     */
    var onCancelClickListener: View.OnClickListener? = null

    var onConfirmClickListener: View.OnClickListener? = null


    var onShopSelectedListener: OnShopSelectedListener? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // dialog 设置成透明背景
        val dialog = AlertDialog.Builder(activity)
            .setView(getCustomView(activity))
            .create()
        // Clearing the window background and the decor padding leaves only the inflated layout
        // visible, with no default dialog frame or inset around it.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window.decorView.setPadding(0, 0, 0, 0)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private fun getCustomView(context: Context?): View {
        val customView = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_select_binding_shop, null)
        val recyclerView = customView.findViewById<RecyclerView>(R.id.shopListView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val shopListAdapter = SelectableShopListAdapter()
        shopListAdapter.updateData(arguments?.getParcelableArrayList<ShopInfo>(ARG_SHOP_LIST) as MutableList<ShopInfo>)
        shopListAdapter.onItemClickListener = object : OnRecyclerViewItemClickListener<ShopInfo> {
            override fun onRecyclerViewItemClick(view: View, data: ShopInfo, position: Int) {
                // Choosing a shop does not dismiss the dialog; it stays open until one of the
                // bottom buttons is pressed.
                onShopSelectedListener?.onShopSelected(data)
            }
        }
        recyclerView.adapter = shopListAdapter

        // 左下按钮点击监听
        customView.findViewById<TextView>(R.id.btnCancel).setOnClickListener { view ->
            dismiss()
            // dismiss runs before the callback, so the listener is called while the dialog is
            // already closing.
            onCancelClickListener?.onClick(view)
        }
        // 右下按钮点击监听
        customView.findViewById<TextView>(R.id.btnNext).setOnClickListener { view ->
            dismiss()
            onConfirmClickListener?.onClick(view)
        }

        return customView
    }

    override fun onStart() {
        super.onStart()
        // The width is 90% of the screen width in pixels, so 1080 px gives 972 px; the height
        // follows the content.
        dialog?.window?.setLayout((DeviceUtil.sScreenWidthPx * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * 商户选择委托
     */
    interface OnShopSelectedListener {
        fun onShopSelected(shopInfo: ShopInfo)
    }

}
