/*
 * Shows the latest album arrangement for the current channel as a vertical list. setupView runs
 * once the activity is created and puts a new adapter on the RecyclerView that is the
 * ViewAnimator's first child. Every onStart sends a new request, and onStop cancels any request
 * still running. While the request runs, a shimmer placeholder animates. Albums in the response
 * refresh the list and show child 0, while null content, an empty album list or an error hide the
 * shimmer and show child 1.
 */
package tv.focal.channel.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import io.reactivex.disposables.Disposable
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.channel.ChannelArrangement
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.PlayAPI
import tv.focal.base.store.HomeStateStore
import tv.focal.base.util.EmptyUtils
import tv.focal.channel.R
import tv.focal.channel.adapter.AlbumAdapter

class ProgramListFragment : BaseFragment() {

    companion object {
        @JvmField
        var TAG: String = ProgramListFragment::class.java.canonicalName

        @JvmStatic
        fun newInstance(): ProgramListFragment {
            return ProgramListFragment()
        }
    }

    /**
     * Created in setupView. The safe call in onNext skips the update if the adapter does not exist
     * yet.
     */
    private var adapter: AlbumAdapter? = null

    /**
     * Kept from onSubscribe so that onStop can cancel a request still in flight.
     */
    private var arrangementDisposable: Disposable? = null

    /**
     * The same list instance is handed to the adapter each time. It is cleared and refilled rather
     * than reassigned.
     */
    private val albums: MutableList<ChannelArrangement.Album> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_program_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this point onCreateView has returned the inflated layout, so requireView inside
        // setupView does not throw.
        setupView()
    }

    override fun onStart() {
        super.onStart()
        // Requesting on every start reloads the arrangement whenever the fragment becomes visible
        // again.
        requestLatestChannelArrangement()
    }

    override fun onStop() {
        // Disposing stops the callbacks, which all call requireView, from running after the
        // fragment stops.
        arrangementDisposable?.dispose()
        arrangementDisposable = null
        super.onStop()
    }

    private fun setupView() {
        adapter = AlbumAdapter(activity)
        requireView().findViewById<ViewAnimator>(R.id.view_animator_program_list).apply {
            (getChildAt(0) as RecyclerView).apply {
                layoutManager = LinearLayoutManager(this@ProgramListFragment.context, RecyclerView.VERTICAL, false)
                adapter = this@ProgramListFragment.adapter
            }
        }
    }

    private fun requestLatestChannelArrangement() {
        // A null current channel falls back to id 0L.
        PlayAPI.getLatestArrangement(HomeStateStore.currentChannel?.id ?: 0L)
            .subscribe(object : HttpObserver<ApiResp<ChannelArrangement>>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    arrangementDisposable = d
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
                        .startShimmer()
                }

                override fun onNext(resp: ApiResp<ChannelArrangement>) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
                        .stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                        View.GONE
                    val channelArrangement = resp.content
                    // Null content and an empty album list take the same branch to child 1. In
                    // that branch the albums list keeps its previous contents.
                    if (channelArrangement != null && !EmptyUtils.isEmpty(channelArrangement.albums)) {
                        albums.clear()
                        albums.addAll(channelArrangement.albums)
                        requireView().findViewById<ViewAnimator>(R.id.view_animator_program_list)
                            .displayedChild = 0
                        adapter?.updateData(albums)
                    } else {
                        requireView().findViewById<ViewAnimator>(R.id.view_animator_program_list)
                            .displayedChild = 1
                    }
                }

                // Errors end the same way as an empty response: the shimmer is stopped and hidden,
                // and child 1 is shown.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
                        .stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                        View.GONE
                    requireView().findViewById<ViewAnimator>(R.id.view_animator_program_list)
                        .displayedChild = 1
                }
            })
    }
}
