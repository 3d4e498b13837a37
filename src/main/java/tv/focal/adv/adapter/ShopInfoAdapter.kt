/*
 * Binds a list of shops to rows that show each shop's name, address, screen count, industry icon
 * and a nested vertical list of its screens. The list is replaced with updateData or extended with
 * appendData, and each bind fills the row and gives its nested list a fresh child adapter. Tapping
 * a row's more link asks the activity-scoped ShopViewModel to load further screens for that shop
 * id.
 */
package tv.focal.adv.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.adv.viewmodel.ShopViewModel
import tv.focal.base.domain.adv.ScreenInfo
import tv.focal.base.domain.adv.ShopInfo
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.ImageUtil

class ShopInfoAdapter(private val activity: FragmentActivity) : RecyclerView.Adapter<ShopInfoAdapter.ViewHolder>() {

    /**
     * Reassigned on every bind of a row that has screens, so it refers only to the child adapter
     * of the most recently bound row.
     */
    private lateinit var screenInfoAdapter: ScreenInfoAdapter

    /**
     * Each adapter holds its own list, so updateData on one leaves the rows of any other unchanged.
     */
    private var shopList: MutableList<ShopInfo> = mutableListOf()

    /**
     * Resolved on the first tap of a more link; because it is scoped to the activity, every
     * adapter built on the same activity shares one ShopViewModel instance.
     */
    private val shopViewModel by lazy {
        ViewModelProviders.of(activity).get(ShopViewModel::class.java)
    }

    /**
     * Replaces every row and redraws the whole list, and an empty list clears it.
     */
    fun updateData(data: List<ShopInfo>) {
        shopList.clear()
        shopList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Notifies only the new range, so 5 rows plus 3 new ones gives notifyItemRangeInserted(5, 3),
     * and an empty list triggers no notification.
     */
    fun appendData(data: List<ShopInfo>) {
        if (data.isNotEmpty()) {
            val startPosition = shopList.size
            shopList.addAll(data)
            notifyItemRangeInserted(startPosition, data.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_shop_info, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(shopList[position], position)
    }

    override fun getItemCount(): Int {
        return shopList.size
    }

    @SuppressLint("WrongConstant")
    private fun initChildLayoutManager(screenRecyclerView: RecyclerView, screenData: List<ScreenInfo>) {
        // Lays out the nested list vertically and not reversed, then hands it a new
        // ScreenInfoAdapter filled with the screen data.
        screenRecyclerView.layoutManager = LinearLayoutManager(screenRecyclerView.context, LinearLayout.VERTICAL, false)
        screenRecyclerView.setHasFixedSize(true)
        screenRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        })
        screenInfoAdapter = ScreenInfoAdapter(activity)
        screenRecyclerView.adapter = screenInfoAdapter
        screenInfoAdapter.updateData(screenData)
    }


    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(shopInfo: ShopInfo, position: Int) {
            containerView.findViewById<TextView>(R.id.textShopName).text = shopInfo.name
            containerView.findViewById<TextView>(R.id.textShopAddress).text = shopInfo.addr
            containerView.findViewById<TextView>(R.id.textScreenCount).text = String.format(containerView.resources.getString(R.string.shop_owner_host_screen_count), shopInfo.screenNumber)
            // Loads the industry icon through ImageUtil, scaled to the type_icon_height dimension
            // and cropped to fill the icon view.
            GlideApp.with(containerView.context)
                    .load(ImageUtil.getCompressImageByHeight(shopInfo.industryIcon, R.dimen.type_icon_height))
                    .centerCrop()
                    .into(containerView.findViewById<ImageView>(R.id.typeIcon))

            // "More" is shown while the shop has more screens than are currently listed
            containerView.findViewById<TextView>(R.id.textMoreScreen).visibility =
                    if (shopInfo.screenNumber > 2
                            && (shopInfo.screens?.size ?: 0) <= 2) View.VISIBLE else View.GONE
            // The placeholder and the screen list exclude each other: a screenNumber of 0 shows
            // only the placeholder, and any positive count shows only the list.
            containerView.findViewById<LinearLayout>(R.id.layoutEmptyScreen).visibility =
                    if (shopInfo.screenNumber > 0) View.GONE else View.VISIBLE
            containerView.findViewById<RecyclerView>(R.id.screenRecyclerView).visibility =
                    if (shopInfo.screenNumber > 0) View.VISIBLE else View.GONE
            // The nested list is set up only when the shop carries a screen list.
            shopInfo.screens?.run {
                initChildLayoutManager(containerView.findViewById(R.id.screenRecyclerView), this)
            }
            // The link shows for a screenNumber of 5 with two screens listed or with screens null,
            // and stays hidden for a screenNumber of 2.
            containerView.findViewById<TextView>(R.id.textMoreScreen).setOnClickListener {
                shopViewModel.loadMoreScreenWithShopId(shopInfo.id)
            }
        }
    }
}
