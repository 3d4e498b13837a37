/*
 * Shows the user's uploaded advertising images and videos in two horizontal lists, switched by a
 * pair of tab buttons. On activity creation it builds both lists, asks the shared
 * UploadedCustomAdvViewModel for both media types, and feeds each LiveData result into the
 * matching adapter. Clicks in either list add or remove the clicked media in one shared selection
 * list. A subscription to UploadProgressSubject reloads the media of the current tab after each
 * successful upload. That subscription lives from onActivityCreated until onDestroyView.
 */
package tv.focal.adv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import tv.focal.adv.R
import tv.focal.adv.order_account_old.UploadedAdvImageAdapter
import tv.focal.adv.order_account_old.UploadedAdvVideoAdapter
import tv.focal.adv.order_account_old.UploadedCustomAdvViewModel
import tv.focal.adv.order_account_old.UploadedImagesView
import tv.focal.adv.order_account_old.UploadedVideosView
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.domain.oss.UploadStatus
import tv.focal.base.subject.UploadProgressSubject
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

/**
 * Media type codes passed as the third argument of uploadedCustomAdvMedias and stored in
 * currentUploadType.
 */
private const val UPLOAD_TYPE_IMAGE = 1
private const val UPLOAD_TYPE_VIDEO = 2

/**
 * Value of UploadStatus.status that triggers a reload of the current tab.
 */
private const val UPLOAD_SUCCESS = 0

/**
 * A simple [Fragment] subclass.
 * Use the [UploadFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UploadFragment : Fragment() {

    /**
     * Shared by both adapters, so it can hold images and videos together. It follows each clicked
     * item's selected flag at click time.
     */
    private var selectedMedias = mutableListOf<CustomAdvMedia>()

    /**
     * Created in onActivityCreated and disposed in onDestroyView, so the upload subscription lasts
     * no longer than the view.
     */
    private var disposable : CompositeDisposable? = null

    /**
     * Set by the two tab buttons and read when an upload finishes, so only the tab in use is
     * reloaded. It starts as the image type.
     */
    private var currentUploadType = UPLOAD_TYPE_IMAGE

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upload, container, false)
    }

    /**
     * Runs after onCreateView has returned the inflated layout, so requireView inside initViews
     * finds the lists and buttons.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initViews()

        disposable = CompositeDisposable()

        // Reload the list of the currently shown tab once an upload has finished
        disposable!!.add(UploadProgressSubject.getInstance().asObservable().subscribe(object:Consumer<UploadStatus>{
            override fun accept(uploadStatus: UploadStatus?) {
                // A null status fails this comparison, so nothing reloads. After the user taps the
                // video tab, a successful upload reloads type 2 only.
                if(uploadStatus?.status == UPLOAD_SUCCESS){
                    ViewModelProviders.of(activity as FragmentActivity).get(UploadedCustomAdvViewModel::class.java)
                        .uploadedCustomAdvMedias(100, 1, currentUploadType, null)
                }
            }
        }))
    }

    /**
     * Wires both lists, loads their data and sets up the tab buttons; every lookup goes through
     * requireView, so it must run while the view exists.
     */
    private fun initViews() {
        requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView).setAdapter(UploadedAdvVideoAdapter(activity!!, object:OnRecyclerViewItemClickListener<CustomAdvMedia>{
            override fun onRecyclerViewItemClick(view: View?, data: CustomAdvMedia?, position: Int) {
                // A true flag adds the item and a false flag removes it, so the list mirrors what
                // is marked in the video list.
                if(data!!.selected){
                    selectedMedias.add(data)
                } else {
                    selectedMedias.remove(data)
                }
            }
        }))

        requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView).setAdapter(UploadedAdvImageAdapter(activity!!).apply {
            this.onItemClickListener = object : OnRecyclerViewItemClickListener<CustomAdvMedia>{
                override fun onRecyclerViewItemClick(view: View?, data: CustomAdvMedia?, position: Int) {
                    // Same selection rule as the video list, writing into the same shared list.
                    if(data!!.selected){
                        selectedMedias.add(data)
                    } else {
                        selectedMedias.remove(data)
                    }
                }
            }
        })

        // Both types are requested with the same arguments up front, so each tab already has data
        // before the user switches to it.
        ViewModelProviders.of(activity as FragmentActivity).get(UploadedCustomAdvViewModel::class.java).apply {
            this.uploadedCustomAdvMedias(100, 1, UPLOAD_TYPE_IMAGE, null)
            this.uploadedCustomAdvMedias(100, 1, UPLOAD_TYPE_VIDEO, null)

            // This LiveData feeds the video adapter. The observer is tied to viewLifecycleOwner,
            // so it stops when the view is destroyed.
            this.getUploadedCustomAdv().observe(viewLifecycleOwner, Observer<List<CustomAdvMedia>> {
                // A null or empty result is skipped, so the adapter keeps whatever items it showed
                // before.
                if(!it.isNullOrEmpty()){
                    requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView).let { videosView ->
                        (videosView.adapter as UploadedAdvVideoAdapter).updateData(it)
                    }
                }
            })

            // This LiveData feeds the image adapter, under the same empty-result rule.
            this.getUploadedCustomAdvImage().observe(viewLifecycleOwner, Observer<List<CustomAdvMedia>> {
                if(!it.isNullOrEmpty()){
                    requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView).let { imagesView ->
                        (imagesView.adapter as UploadedAdvImageAdapter).updateData(it)
                    }
                }
            })
        }

        // Selecting images swaps the text colours and backgrounds of both buttons, shows the image
        // list, hides the video list and records the type for later reloads.
        requireView().findViewById<Button>(R.id.buttonUploadImage).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<Button>(R.id.buttonUploadImage).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<Button>(R.id.buttonUploadVideo).setTextColor(resources.getColor(R.color.gray_33))

                requireView().findViewById<Button>(R.id.buttonUploadImage).setBackgroundResource(R.drawable.adv_upload_tab_selected_top)
                requireView().findViewById<Button>(R.id.buttonUploadVideo).setBackgroundResource(R.drawable.adv_upload_tab_normal_bottom)

                (requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView)).visibility = View.VISIBLE
                (requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView)).visibility = View.GONE

                currentUploadType = UPLOAD_TYPE_IMAGE
            }
        })

        // Mirror of the image tab: the video list becomes visible and type 2 is recorded.
        requireView().findViewById<Button>(R.id.buttonUploadVideo).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<Button>(R.id.buttonUploadImage).setTextColor(resources.getColor(R.color.gray_33))
                requireView().findViewById<Button>(R.id.buttonUploadVideo).setTextColor(resources.getColor(R.color.white))

                requireView().findViewById<Button>(R.id.buttonUploadImage).setBackgroundResource(R.drawable.adv_upload_tab_normal_top)
                requireView().findViewById<Button>(R.id.buttonUploadVideo).setBackgroundResource(R.drawable.adv_upload_tab_selected_bottom)

                (requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView)).visibility = View.GONE
                (requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView)).visibility = View.VISIBLE

                currentUploadType = UPLOAD_TYPE_VIDEO
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops the upload subscription, which otherwise would keep calling into the activity
        // after the view is gone.
        disposable?.dispose()
    }

    companion object {
        /**
         * Canonical class name, usable as a fragment tag.
         */
        var TAG = UploadFragment::class.java.canonicalName

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment UploadFragment.
         */
        @JvmStatic
        fun newInstance() =
            UploadFragment()
    }
}
