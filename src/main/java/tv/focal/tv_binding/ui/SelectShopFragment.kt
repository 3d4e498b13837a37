/*
 * Lets the user pick one shop from a list and bind the TV device to it. The shop list and device
 * id come from a TvDeviceAuthViewModel shared with the host activity. Each emission of its shops
 * LiveData replaces the contents of ShopAdapter. Tapping a row marks only that shop as selected
 * and stores it in selectedShop. The confirm card sends the device id and the chosen shop id to
 * InteractAPI.bindDeviceToShop and moves to the success screen on a response; with no selection it
 * only shows a toast.
 */
package tv.focal.tv_binding.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.extensions.LayoutContainer

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.interact.ShopItem
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.InteractAPI
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.tv.TvDeviceAuthViewModel
import tv.focal.tv_binding.R

class SelectShopFragment : BaseFragment() {
    companion object {
        val TAG = SelectShopFragment::class.java.canonicalName!!
    }

    private lateinit var deviceAuthViewModel: TvDeviceAuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so other fragments of the same activity share deviceId and
        // shops; activity!! requires the fragment to be attached here.
        deviceAuthViewModel = ViewModelProviders.of(activity!!)
                .get(TvDeviceAuthViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.shopsToSelect)
        // The listener only records the tapped shop; the adapter itself updates the selected
        // flags.
        recyclerView.adapter = ShopAdapter(object: OnRecyclerViewItemClickListener<ShopItem> {
            override fun onRecyclerViewItemClick(view: View?, data: ShopItem?, position: Int) {
                selectedShop = data
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<CardView>(R.id.cardConfirm).setOnClickListener {
            if (selectedShop != null) {
                // Requires the view model's device id to be set before confirm is pressed,
                // otherwise the !! throws.
                val tvDeviceId = deviceAuthViewModel.deviceId.value!!
                InteractAPI.bindDeviceToShop(tvDeviceId, selectedShop!!.id)
                        .compose(bindToLifecycle())
                        .subscribe(object : HttpObserver<ApiResp<Any>>(context) {
                            override fun onNext(resp: ApiResp<Any>) {
                                super.onNext(resp)

                                // Navigation runs only in onNext, after the base HttpObserver
                                // handling, so the success screen follows a received response.
                                findNavController().navigate(R.id.action_select_shop_to_auth_success)
                            }
                        })
            } else {
                ToastUtils.showShort(R.string.tv_device_select_shop_to_bind)
            }
        }

        // Observed with the fragment's own lifecycle; each new list fully replaces what the
        // adapter shows.
        deviceAuthViewModel.shops.observe(this, Observer {
            val rv = requireView().findViewById<RecyclerView>(R.id.shopsToSelect)
            (rv.adapter as ShopAdapter).updateData(it)
        })
    }

    /**
     * Stays null until a row is tapped; updateData does not reset it, so a choice survives later
     * list updates.
     */
    var selectedShop: ShopItem? = null

    inner class ShopAdapter(
            private val itemClickListener: OnRecyclerViewItemClickListener<ShopItem>?
    ): RecyclerView.Adapter<ShopAdapter.ViewHolder>() {
        /**
         * Adapter-owned copy; updateData clears and refills it rather than swapping the reference.
         */
        private var data = ArrayList<ShopItem>()

        fun updateData(shops: List<ShopItem>) {
            data.clear()
            data.addAll(shops)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_shop_to_select, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindData(data[position], position)
        }

        inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
            fun bindData(shop: ShopItem, position: Int) {
                containerView.findViewById<TextView>(R.id.textShopName).text = shop.shopName
                containerView.findViewById<TextView>(R.id.textShopAddress).text = shop.shopAddr
                // INVISIBLE rather than GONE keeps the marker's space, so rows keep the same
                // layout whether selected or not.
                containerView.findViewById<ImageView>(R.id.imageShopSelected).visibility =
                        if (shop.selected) View.VISIBLE else View.INVISIBLE

                // E.g. with shops 3, 7 and 9, tapping 7 sets selected only on 7; a full refresh is
                // needed so the previously marked row hides its marker too.
                containerView.setOnClickListener { v ->
                    // Only the clicked shop stays marked as selected
                    data.forEach { s -> s.selected = s.id == shop.id }

                    itemClickListener?.onRecyclerViewItemClick(v, shop, position)
                    notifyDataSetChanged()
                }
            }
        }
    }
}
