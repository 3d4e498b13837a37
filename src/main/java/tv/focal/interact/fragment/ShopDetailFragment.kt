/*
 * A shop detail page that renders whatever ShopDetail the activity-scoped InteractViewModel
 * currently holds. It inflates a fixed layout, observes shopDetail, and rebinds every view on each
 * non-null emission. Views are reached through Kotlin synthetic properties on the root view, so
 * binding needs the view to exist.
 */
package tv.focal.interact.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.fragment_shop_detail.view.*

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.interact.ShopDetail
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.interact.R
import tv.focal.interact.viewmodel.InteractViewModel

class ShopDetailFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.fragment_shop_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity scope shares the selected shop with other fragments of the same activity;
        // null emissions are ignored.
        ViewModelProviders.of(activity!!).get(InteractViewModel::class.java)
            .shopDetail.observe(this, Observer {
                if (it != null) updateViews(it)
            })
    }

    private fun updateViews(shopDetail: ShopDetail) {
        // If the view is already gone, view?.apply skips binding entirely.
        view?.apply {
            // The cover is center-cropped first and then given 16 dp corners converted to pixels,
            // so the rounding follows the cropped bounds.
            GlideApp.with(imageShop).load(shopDetail.cover)
                .apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(DeviceUtil.dp2px(16f))
                    )
                )
                .into(imageShop)
            // GONE rather than INVISIBLE frees the indicator's space when the shop is not hot.
            imageHotIndicator.visibility = if (shopDetail.hot) View.VISIBLE else View.GONE
            textUserName.text = shopDetail.name
            // The distance is formatted into the distance_from_you string resource.
            textShopDistance.text = getString(R.string.distance_from_you, shopDetail.distance)
            // The address line shows the shop's desc field.
            textShopAddress.text = shopDetail.desc
        }
    }

    companion object {
        val TAG = this::class.java.canonicalName
    }
}
