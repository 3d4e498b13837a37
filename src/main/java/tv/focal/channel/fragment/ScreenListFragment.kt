/*
 * Lists the current channel's alliance shops and opens a shop's details page when one is tapped.
 * onActivityCreated gets a ShopViewModel scoped to this fragment, observes its
 * channelAllianceShops with setupView, and starts a fetch. onStart fetches again, so the list
 * refreshes whenever the fragment starts. Each emission decides the ViewAnimator child: 0 for a
 * non-empty list, 1 for an empty one. Only a non-empty list builds a fresh adapter and layout
 * manager.
 */
package tv.focal.channel.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewAnimator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.interact.ShopInfo
import tv.focal.base.modules.channel.ChannelIntent
import tv.focal.base.store.HomeStateStore
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.channel.R
import tv.focal.channel.viewmodel.ShopViewModel
import tv.focal.interact.adapter.ChannelPlayingShopAdapter

class ScreenListFragment : BaseFragment() {
    companion object {
        @JvmField
        var TAG: String = ScreenListFragment::class.java.canonicalName

        @JvmStatic
        fun newInstance(): ScreenListFragment {
            return ScreenListFragment()
        }
    }

    /**
     * Assigned in onActivityCreated, which runs before onStart, so onStart's fetch sees it
     * initialized.
     */
    private lateinit var shopViewModel: ShopViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_screen_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with the fragment as owner ties delivery to the fragment's lifecycle.
        shopViewModel = ViewModelProviders.of(this).get(ShopViewModel::class.java).also {
            it.channelAllianceShops.observe(this, object : Observer<List<ShopInfo>> {
                override fun onChanged(t: List<ShopInfo>) {
                    setupView(t)
                }
            })
        }
        // A null current channel falls back to id 0L.
        shopViewModel.fetchChannelAllianceShops(HomeStateStore.currentChannel?.id ?: 0L)
    }

    override fun onStart() {
        super.onStart()
        shopViewModel.fetchChannelAllianceShops(HomeStateStore.currentChannel?.id ?: 0L)
    }

    private fun setupView(shops: List<ShopInfo>) {
        requireView().findViewById<ViewAnimator>(R.id.screenListViewAnimator)
            .displayedChild = if (shops.isNotEmpty()) 0 else 1
        if (shops.isNotEmpty()) {
            requireView().findViewById<ViewAnimator>(R.id.screenListViewAnimator)
                .also {
                    // Each non-empty emission builds a new adapter that replaces the previous one.
                    val adapter =
                        ChannelPlayingShopAdapter(object : OnRecyclerViewItemClickListener<ShopInfo> {
                            // The !! throws if the adapter passes a null shop, and the cast needs
                            // the fragment attached to a FragmentActivity.
                            override fun onRecyclerViewItemClick(
                                view: View?,
                                shop: ShopInfo?,
                                position: Int
                            ) {
                                // open the shop's details page
                                ChannelIntent.launchShopDetails(activity as FragmentActivity, shop!!.id)
                            }
                        })
                    adapter.updateData(shops)
                    // The cast assumes child 0 is the RecyclerView, which matches the index shown
                    // for a non-empty list.
                    val recyclerView = it.getChildAt(0) as RecyclerView
                    recyclerView.layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    recyclerView.adapter = adapter
                }
        }
    }
}
