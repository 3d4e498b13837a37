/*
 * Shows a centered dialog of uploaded media for the user to pick from, in one of two modes chosen
 * by the IS_WELCOME argument. In normal mode, image and video lists come from the activity-scoped
 * UploadedCustomAdvViewModel. Clicks add or remove ids in selectedVideoIdList, and confirm sends
 * those ids to AdvAPI.addScreenLeisureVideos, with the outcome posted on AddScreenVideoSubject. In
 * welcome mode only videos are shown; list, title and selection live in the activity-scoped
 * WelcomeViewModel, and confirm hands the selected ids to the confirm callback, which show turns
 * into an Observable. While the view exists, an upload success opens a naming step and a named
 * file reloads the lists; both subscriptions sit in disposable until onDestroyView.
 */
package tv.focal.adv.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import tv.focal.adv.R
import tv.focal.adv.order_account_old.UploadedAdvImageAdapter
import tv.focal.adv.order_account_old.UploadedAdvVideoAdapter
import tv.focal.adv.order_account_old.UploadedCustomAdvViewModel
import tv.focal.adv.order_account_old.UploadedImagesView
import tv.focal.adv.order_account_old.UploadedVideosView
import tv.focal.adv.subject.AddFileNameSubject
import tv.focal.adv.subject.AddScreenVideoSubject
import tv.focal.adv.ui.dialog.NameFileDialogFragment
import tv.focal.adv.utils.ToastUtil
import tv.focal.adv.viewmodel.WelcomeViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.subject.UploadSuccessSubject
import tv.focal.base.util.MyToastUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

@Deprecated("ui 已过时")
class UploadDialogFragment : DialogFragment() {

    /**
     * Called only by the welcome-mode confirm button, with a copy of the view model's selected
     * ids; show sets it to emit that list and complete.
     */
    var confirm: ((List<Long>) -> Unit)? = null


    /**
     * Created in onViewCreated and disposed in onDestroyView, so the subject subscriptions live
     * exactly as long as the view.
     */
    private var disposable: CompositeDisposable? = null

    /**
     * Read from arguments at the start of onViewCreated, before initViews, so every branch and
     * click handler built there sees the final mode.
     */
    private var isWelcome: Boolean = false

    /**
     * Scoped to the hosting activity rather than this fragment, so its list, title and selection
     * are the same instance the activity's other users get; the !! requires the fragment to be
     * attached on first access.
     */
    private val welcomeViewModel: WelcomeViewModel by lazy {
        ViewModelProviders.of(this.activity!!).get(WelcomeViewModel::class.java)
    }

    /**
     * Assigned in initViews when the video adapter is built; addObservers reads it, so
     * addObservers must run after initViews.
     */
    private lateinit var videoAdapter: UploadedAdvVideoAdapter
    /**
     * 1 while the image tab is active, 2 while the video tab is active; passed with each upload
     * result to AddFileNameDialogFragment.
     */
    private var currentUploadType = 1

    /**
     * Normal-mode selection, seeded by newInstance with the caller's initial ids. Both adapters'
     * click handlers change it, and the view-model observers hide any id it contains.
     */
    private var selectedVideoIdList: MutableList<Long> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_video_upload, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are required; a fragment built without newInstance's Bundle fails on the !!.
        isWelcome = arguments!!.getBoolean(IS_WELCOME)
        welcomeViewModel.initArguments(arguments!!)
        initDialog()
        initViews()
        disposable = CompositeDisposable()
        // After a file is named, the lists are fetched again: normal mode makes the same two
        // requests as initViews (third argument 1, then 2), welcome mode reloads its videos.
        disposable?.add(AddFileNameSubject.asObservable().subscribe {
            ViewModelProviders.of(this.activity as FragmentActivity).get(UploadedCustomAdvViewModel::class.java).apply {
                if (!isWelcome) {
                    uploadedCustomAdvMedias(100, 1, 1, null)
                    uploadedCustomAdvMedias(100, 1, 2, null)
                } else {
                    welcomeViewModel.requestUploadedWelcomeAdv(requireActivity())
                }
            }
        })
        // Each successful upload starts a naming step, whose dialog depends on the mode.
        disposable?.add(UploadSuccessSubject.asObservable().subscribe { uploadParam ->
            if (!isWelcome) {
                val fileNameDialog = AddFileNameDialogFragment.newInstance(uploadParam, currentUploadType)
                fileNameDialog.show((this@UploadDialogFragment.activity as FragmentActivity).supportFragmentManager, AddFileNameDialogFragment.TAG)
            } else {
                // Not tied to disposable: the video is already uploaded, so naming and recording it
                // run on even if this dialog closes meanwhile.
                NameFileDialogFragment.show(this.activity as FragmentActivity, uploadParam.name).subscribe { name ->
                    AdvAPI.uploadWelcomeVideo(CustomAdvMedia().apply {
                        this.url = uploadParam.adUrl
                        this.name = name
                        this.width = uploadParam.width
                        this.height = uploadParam.height
                        this.duration = uploadParam.adDuration
                    }).subscribe({
                        activity?.let { welcomeViewModel.requestUploadedWelcomeAdv(it) }
                    }, { it.printStackTrace() })
                }

            }
        })
        // Must follow initViews, because the rvList observer calls videoAdapter, which initViews
        // assigns.
        addObservers()
        // Welcome mode starts its load here; normal mode already issued its requests inside
        // initViews.
        if (isWelcome) {
            welcomeViewModel.requestUploadedWelcomeAdv(this.activity!!)
        }
    }

    private fun addObservers() {
        // Whatever title the view model publishes overwrites the fixed title that initViews set.
        welcomeViewModel.dialogTitle.observe(this, androidx.lifecycle.Observer {
            requireView().findViewById<TextView>(R.id.tv_dialog_title).text = it
        })
        // Replaces the video adapter's data with the view model's list and redraws the whole list.
        welcomeViewModel.rvList.observe(this, androidx.lifecycle.Observer {
            videoAdapter.updateData(it)
            videoAdapter.notifyDataSetChanged()
        })

    }

    private fun initViews() {
        // The image tab starts selected; welcome mode switches to the video tab at the end of this
        // method.
        requireView().findViewById<Button>(R.id.buttonUploadImage).isSelected = true
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // Normal mode closes the dialog right after sending, without waiting for the reply;
            // listeners learn the outcome from AddScreenVideoSubject, true only when the response
            // code is 0, false on any error.
            if (!isWelcome) {
                if (selectedVideoIdList.isNotEmpty()) {
                    AdvAPI.addScreenLeisureVideos(selectedVideoIdList, arguments?.getString(ARG_SCREEN_ID))
                        .subscribe(object : HttpObserver<ApiResp<Any>>() {
                            override fun onNext(t: ApiResp<Any>) {
                                super.onNext(t)
                                AddScreenVideoSubject.post(t.code == 0)
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                AddScreenVideoSubject.post(false)
                            }
                        })

                    dismiss()
                } else {
                    // With nothing selected, a tip is shown and the dialog stays open.
                    ToastUtil.showTip(activity!!, "请选择视频")
                }
            } else {
                // Welcome mode checks the view model's selection, not selectedVideoIdList; when it
                // is empty, a hint is shown and the dialog stays open.
                if (welcomeViewModel.selectIds.isEmpty()) {
                    MyToastUtil.showShort("请选择要设置的欢迎视频")
                    return@setOnClickListener
                }
                // toList hands the callback a copy, so later changes to the view model's selection
                // don't reach it.
                confirm?.invoke(welcomeViewModel.selectIds.toList())
                dismiss()
            }
        }
        requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView).layoutManager =
                LinearLayoutManager(this@UploadDialogFragment.activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView).apply {
            // In normal mode the clicked item's selected flag decides: true adds its id, false
            // removes it. Welcome mode passes position and item to onClickWelcomeItem instead.
            this.adapter = UploadedAdvVideoAdapter(this@UploadDialogFragment.activity!!, object : OnRecyclerViewItemClickListener<CustomAdvMedia> {
                override fun onRecyclerViewItemClick(v: View?, item: CustomAdvMedia?, position: Int) {
                    if (!isWelcome) {
                        if (item!!.selected) {
                            selectedVideoIdList.add(item.id)
                        } else {
                            selectedVideoIdList.remove(item.id)
                        }
                    } else {
                        welcomeViewModel.onClickWelcomeItem(position, item!!)
                    }
                }

            }).apply {
                // The one adapter is kept for addObservers, bound to the welcome view model, and
                // told the current mode.
                this@UploadDialogFragment.videoAdapter = this
                welcomeViewModel.bindVideoAdapter(this)
                isWelcome = this@UploadDialogFragment.isWelcome
            }
        }
        requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView).layoutManager =
                LinearLayoutManager(this@UploadDialogFragment.activity, LinearLayoutManager.HORIZONTAL, false)

        requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView).apply {
            // Image clicks always change selectedVideoIdList; in welcome mode the image list is
            // hidden, so they never occur there.
            this.adapter = UploadedAdvImageAdapter(this@UploadDialogFragment.activity!!).apply {
                onItemClickListener = (object : OnRecyclerViewItemClickListener<CustomAdvMedia> {
                    override fun onRecyclerViewItemClick(v: View?, item: CustomAdvMedia?, position: Int) {
                        if (item!!.selected) {
                            selectedVideoIdList.add(item.id)
                        } else {
                            selectedVideoIdList.remove(item.id)
                        }
                    }
                })
            }
        }


        // Only normal mode loads here: two requests, then one observer per list. Null or empty
        // results are ignored, so the adapter keeps its earlier data. Otherwise selected ids are
        // dropped: if 5 and 7 are selected and the result holds 5, 6 and 7, only 6 is shown.
        ViewModelProviders.of(this@UploadDialogFragment.activity as FragmentActivity).get(UploadedCustomAdvViewModel::class.java).apply {
            if (!isWelcome) {
                uploadedCustomAdvMedias(100, 1, 1, null)
                uploadedCustomAdvMedias(100, 1, 2, null)
                this.getUploadedCustomAdv().observe(this@UploadDialogFragment, Observer { list ->
                    if (!list.isNullOrEmpty()) {
                        val adapter: UploadedAdvVideoAdapter = requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView).adapter as UploadedAdvVideoAdapter
                        adapter.updateData(list.filterNot { selectedVideoIdList.contains(it.id) })
                    }
                })
                this.getUploadedCustomAdvImage().observe(this@UploadDialogFragment, Observer { list ->
                    if (!list.isNullOrEmpty()) {
                        val adapter: UploadedAdvImageAdapter = requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView).adapter as UploadedAdvImageAdapter
                        adapter.updateData(list.filterNot { selectedVideoIdList.contains(it.id) })
                    }
                })
            }

        }

        // Switches to the image tab: highlights its button, shows the image list, hides the videos
        // and sets currentUploadType to 1.
        requireView().findViewById<Button>(R.id.buttonUploadImage).setOnClickListener {
            requireView().findViewById<Button>(R.id.buttonUploadImage).isSelected = true
            requireView().findViewById<Button>(R.id.buttonUploadVideo).isSelected = false

            requireView().findViewById<Button>(R.id.buttonUploadImage).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<Button>(R.id.buttonUploadVideo).setTextColor(resources.getColor(R.color.gray_33))

            requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView).visibility = View.VISIBLE
            requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView).visibility = View.GONE
            currentUploadType = 1
        }
        requireView().findViewById<Button>(R.id.buttonUploadVideo).setOnClickListener {
            onClickVideo()
        }
        // Welcome mode hides the image tab button and forces the video tab, so only videos can be
        // picked there.
        if (!isWelcome) {
            requireView().findViewById<Button>(R.id.buttonUploadImage).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_dialog_title).text = getString(R.string.select_adv)
        } else {
            requireView().findViewById<Button>(R.id.buttonUploadImage).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_dialog_title).text = getString(R.string.select_welcome_adv)
            onClickVideo()
        }
    }

    /**
     * Mirror of the image tab handler: highlights the video button, shows only the video list and
     * sets currentUploadType to 2.
     */
    private fun onClickVideo() {
        requireView().findViewById<Button>(R.id.buttonUploadImage).isSelected = false
        requireView().findViewById<Button>(R.id.buttonUploadVideo).isSelected = true

        requireView().findViewById<Button>(R.id.buttonUploadImage).setTextColor(resources.getColor(R.color.gray_33))
        requireView().findViewById<Button>(R.id.buttonUploadVideo).setTextColor(resources.getColor(R.color.white))

        requireView().findViewById<UploadedImagesView>(R.id.uploadedImagesView).visibility = View.GONE
        requireView().findViewById<UploadedVideosView>(R.id.uploadedVideosView).visibility = View.VISIBLE
        currentUploadType = 2
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * Blocks dismissal by outside touches and gives the window a transparent background with no
     * decor padding; does nothing when no dialog exists.
     */
    private fun initDialog() {
        var dialog = this.dialog
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false)
            val win: Window = dialog.window

            // Set the width and height window background
            win.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            win.decorView.setPadding(0, 0, 0, 0)
            val lp: WindowManager.LayoutParams = win.attributes
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
        }
    }

    companion object {
        val TAG: String = UploadDialogFragment::class.java.canonicalName!!
        const val INIT_SELECT_IDS = "init_select_ids"
        const val ARG_SCREEN_ID = "arg_screen_id"
        const val IS_WELCOME = "is_welcome"

        /**
         * Seeds selectedVideoIdList directly and also stores the ids under INIT_SELECT_IDS, which
         * reaches WelcomeViewModel.initArguments together with the other arguments.
         */
        @Deprecated("show instead")
        fun newInstance(screenId: String, selectedIds: List<Long>, isWelcome: Boolean = false): UploadDialogFragment =
                UploadDialogFragment().apply {
                    selectedVideoIdList.addAll(selectedIds)
                    arguments = Bundle().apply {
                        putString(ARG_SCREEN_ID, screenId)
                        putBoolean(IS_WELCOME, isWelcome)
                        putLongArray(INIT_SELECT_IDS, selectedIds.toLongArray())
                    }
                }


        /**
         * Each subscription creates and shows a new dialog. Only welcome-mode confirm calls
         * confirm, which emits the ids once and completes. Cancel, or confirm in normal mode,
         * emits nothing and never completes the stream.
         */
        fun show(activity: FragmentActivity, initSelectIds: List<Long>, isWelcome: Boolean = false): Observable<List<Long>> = Observable.create<List<Long>> {
            newInstance("", initSelectIds, isWelcome).apply {
                confirm = { list ->
                    list?.apply {
                        it.onNext(list)
                    }
                    it.onComplete()
                }
            }.show(activity.supportFragmentManager, TAG)
        }

    }

}
