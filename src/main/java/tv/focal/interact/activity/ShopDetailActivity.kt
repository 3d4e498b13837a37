/*
 * Shows a shop's details from a ShopInfo passed inside a nested bundle: name, address,
 * introduction, distance in metres, a hot row and a fragment with the shop's pictures. The copy
 * button puts the address on the clipboard and registers a one-shot listener that shows a centered
 * success toast once the clip changes. The listener is kept in a field so a repeat click or
 * onDestroy can unregister it.
 */
package tv.focal.interact.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.interact.ShopInfo
import tv.focal.interact.R
import tv.focal.interact.fragment.ShopImageArrayFragment

class ShopDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail)
        initViews()
    }

    /**
     * Listener of the copy still pending, or null. It is cleared by the listener itself, by the
     * next copy or on destroy.
     */
    private var clipChangedListener: ClipboardManager.OnPrimaryClipChangedListener? = null

    override fun onDestroy() {
        // Unregisters a still-pending listener so the clipboard service stops calling into this
        // destroyed activity.
        clipChangedListener?.let {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).removePrimaryClipChangedListener(it)
        }
        clipChangedListener = null
        super.onDestroy()
    }

    private fun initViews() {
        // Requires the bundle written by start, with the ShopInfo under ARG_SHOP; a missing bundle
        // or shop throws here.
        val bundle = intent.getBundleExtra(BUNDLE_SHOP)
        val shopInfo = bundle.getParcelable<ShopInfo>(ARG_SHOP) as ShopInfo

        findViewById<TextView>(R.id.textUserName).text = shopInfo.name
        findViewById<TextView>(R.id.textShopAddress).text = shopInfo.address
        findViewById<TextView>(R.id.textIntroduction).text = "简介:" + shopInfo.desc
        // For example, a distance of 350 gives 离你350米.
        findViewById<TextView>(R.id.textDistance).text = "离你" + shopInfo.distance + '米'
        // hot must be non-null; true shows the hot row and false removes it from the layout.
        findViewById<LinearLayout>(R.id.viewHot).visibility = if (shopInfo.hot!!) View.VISIBLE else View.GONE

        // picture must be an ArrayList of strings, or the cast throws.
        setupFragments(shopInfo.picture as ArrayList<String>)
        findViewById<ImageView>(R.id.btnCopy).setOnClickListener(View.OnClickListener { onClip(this@ShopDetailActivity, shopInfo.address) })
    }

    private fun setupFragments(photos: ArrayList<String>) {
        //attempt to search for existing fragment
        val shopFragment = supportFragmentManager.findFragmentByTag(ShopImageArrayFragment.TAG)

        // A fragment found under the tag, as after recreation, is only shown again. Otherwise a
        // new one is built with the photos and placed in the image container under that tag, so
        // later lookups find it.
        if (shopFragment != null) {
            supportFragmentManager
                    .beginTransaction()
                    .show(shopFragment)
                    .commit()
        } else {
            val fragment = ShopImageArrayFragment.newInstance(photos)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.imageFrameLayoutContainer, fragment, ShopImageArrayFragment.TAG)
                    .commit()
        }

    }

    /**
     * The listener is registered before the clip is set, so the change made by this call triggers
     * the toast.
     */
    private fun onClip(context: Context, data: String?) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("simple text copy", data)
        // Drops the listener of an earlier copy so only one stays registered and each copy shows
        // at most one toast.
        clipChangedListener?.let { clipboardManager.removePrimaryClipChangedListener(it) }
        val listener = object : ClipboardManager.OnPrimaryClipChangedListener {
            override fun onPrimaryClipChanged() {
                // Removes itself on the first change, so later clipboard changes from other apps
                // show no toast.
                clipboardManager.removePrimaryClipChangedListener(this)
                clipChangedListener = null
                // 复制成功
                val toast = Toast.makeText(context, getString(tv.focal.interact.R.string.copy_success), Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }
        clipChangedListener = listener
        clipboardManager.addPrimaryClipChangedListener(listener)
        clipboardManager.primaryClip = clipData
    }

    companion object {
        var ARG_SHOP_ID = "shop_id"
        var BUNDLE_SHOP = "shop_bundle"
        var ARG_SHOP = "shop_info"
        /**
         * Wraps shopInfo in a bundle under ARG_SHOP and puts that bundle in the intent under
         * BUNDLE_SHOP, the two-level layout that initViews reads.
         */
        fun start(context: Context, shopInfo: ShopInfo) {
            val starter = Intent(context, ShopDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(ARG_SHOP, shopInfo)
            starter.putExtra(ShopDetailActivity.BUNDLE_SHOP, bundle);
            context.startActivity(starter)
        }
    }
}
