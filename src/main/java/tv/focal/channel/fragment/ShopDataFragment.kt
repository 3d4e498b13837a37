/*
 * Shows a shop's address and description, both passed in through arguments, and copies the address
 * to the clipboard when the copy icon is tapped. newInstance stores both strings. setupView runs
 * from onActivityCreated, once the view exists, to fill the text views and wire the click to
 * onClip. onClip registers a one-shot clipboard listener before setting the clip, so the toast
 * appears only after the clipboard reports the change.
 */
package tv.focal.channel.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import tv.focal.base.component.BaseFragment
import tv.focal.channel.R

class ShopDataFragment : BaseFragment() {

    companion object {
        private const val ARG_SHOP_ADDRESS = "arg_shop_address"
        private const val ARG_SHOP_DESCRIPTION = "arg_shop_description"

        @JvmStatic
        fun newInstance(shopAdr: String, shopDes: String): ShopDataFragment {
            val fragment = ShopDataFragment()
            val bundle = Bundle()
            bundle.putString(ARG_SHOP_ADDRESS, shopAdr)
            bundle.putString(ARG_SHOP_DESCRIPTION, shopDes)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_data, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    private fun setupView() {
        requireView().findViewById<ImageView>(R.id.addressCopyImage)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The address is read again from arguments on each tap. A missing address
                        // copies an empty string.
                        onClip(activity!!, arguments?.getString(ARG_SHOP_ADDRESS) ?: "")
                    }

                })
        requireView().findViewById<TextView>(R.id.shopAdr).let { textView ->
            textView.text = arguments?.getString(ARG_SHOP_ADDRESS) ?: ""
        }
        requireView().findViewById<TextView>(R.id.shopDesc).let { textView ->
            textView.text = arguments?.getString(ARG_SHOP_DESCRIPTION) ?: ""
        }
    }

    private fun onClip(context: Context, data: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "simple text copy" is only the clip's label. The copied content is data.
        val textCd = ClipData.newPlainText("simple text copy", data)
        // The listener is added before setPrimaryClip, so it catches the change caused by this
        // call.
        clipboard.addPrimaryClipChangedListener(object : ClipboardManager.OnPrimaryClipChangedListener {
            override fun onPrimaryClipChanged() {
                // One-shot: show the toast for this copy only
                clipboard.removePrimaryClipChangedListener(this)
                val toast = Toast.makeText(context, "地址复制成功", Toast.LENGTH_SHORT)
                // The toast is centered on screen instead of shown at the default bottom position.
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        })
        clipboard.setPrimaryClip(textCd)
    }
}
