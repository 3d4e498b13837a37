/*
 * Runs an identity check screen: the user picks front and back ID card photos, crops each to a
 * card shape, uploads them, reads name and number from the front by OCR and submits those for
 * verification. A picked path goes to cropIdCardImage, and the cropped URI comes back through
 * AuditIdCardCropSubject, which stores it in the activity-scoped IdCardCapturedViewModel tagged
 * with captureType. LiveData observers on that model redraw each side, start its upload and
 * refresh the confirm button. Upload results arrive on IdCardUploadSubject, which marks the side
 * uploaded and starts OCR; the front's OCR result fills idCardInfo, and confirm is enabled only
 * once front, back and info are all set.
 */
package tv.focal.adv.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.yalantis.ucrop.UCrop

import io.reactivex.disposables.CompositeDisposable

import java.io.File

import tv.focal.adv.R
import tv.focal.adv.subject.AuditIdCardCropSubject
import tv.focal.adv.subject.CaptureIdCardSubject
import tv.focal.adv.viewmodel.IdCardCapturedViewModel
import tv.focal.adv.viewmodel.IdCardInfo
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.IdCardOcrResult
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.subject.IdCardUploadSubject
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.upload.IdCardImageUploader

/**
 * 身份验证
 */
class UserAuditFragment : Fragment() {

    companion object {
        val TAG: String = IdCardPictureCaptureFragment::class.java.canonicalName

        /**
         * Takes no arguments; all state comes from the activity's shared ViewModel rather than
         * fragment arguments.
         */
        fun newInstance(): UserAuditFragment {
            return UserAuditFragment()
        }

    }

    /**
     * Obtained from the activity, so the same instance and its LiveData are shared with any other
     * fragment of that activity that asks for IdCardCapturedViewModel.
     */
    private lateinit var mIdCardCaptureModel: IdCardCapturedViewModel

    /**
     * Records which side the user last chose to pick; the crop result carries no side of its own,
     * so the crop subscriber tags the returned URI with this value.
     */
    var captureType: Int = 0

    /**
     * Created in onViewCreated and disposed in onDestroyView, so the subject subscriptions live
     * only as long as the view.
     */
    private lateinit var mDisposable: CompositeDisposable

    /**
     * The ViewModel must be scoped to the host activity; with no activity attached, or no
     * ViewModel returned, creation fails with an exception instead of leaving the lateinit field
     * unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this.activity
        if (activity != null) {
            val t = ViewModelProviders.of(activity).get(IdCardCapturedViewModel::class.java)
            if (t != null) {
                mIdCardCaptureModel = t
                return
            }
        }
        throw Exception("Invalid Activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_audit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts disabled; updateSubmitButton enables it only when front, back and OCR info are
        // all present.
        view.findViewById<CardView>(R.id.cardConfirm).isEnabled = false

        // Sends the OCR-read name and number for verification; a zero response code shows success
        // and finishes the activity, while any other code only shows the failure toast and leaves
        // the screen open.
        view.findViewById<CardView>(R.id.cardConfirm).setOnClickListener {
            UserAPI.verifyIdCardInfo(mIdCardCaptureModel.idCardInfo.value?.name, mIdCardCaptureModel.idCardInfo.value?.idNumber)
                    .subscribe(object : HttpObserver<ApiResp<Any>>(activity) {
                        override fun onNext(resp: ApiResp<Any>) {
                            if (resp.code != 0) {
                                Toast.makeText(activity, R.string.user_audit_failed, Toast.LENGTH_SHORT).apply {
                                    setGravity(Gravity.CENTER, 0, 0)
                                    show()
                                }
                            } else {
                                Toast.makeText(activity, R.string.user_audit_successful, Toast.LENGTH_SHORT).apply {
                                    setGravity(Gravity.CENTER, 0, 0)
                                    show()
                                }
                                activity?.finish()
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            ToastUtils.showShort(e.toString())
                        }

                    })
        }

        view.findViewById<ImageView>(R.id.imageNavigateBack).setOnClickListener {
            activity!!.finish()
        }

        view.findViewById<ImageView>(R.id.imageNavigateHome).setOnClickListener {
            HomeIntent.launchHome(activity)
        }

        // Each picker callback sets captureType before cropping, because the crop result handled
        // below is matched to a side only through that field.
        view.findViewById<FrameLayout>(R.id.flIdCardFront).setOnClickListener {
            IdCardPictureSelectDialogFragment.show(requireActivity(), IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_FRONT) { path ->
                captureType = IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_FRONT
                cropIdCardImage(path, IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_FRONT)
            }
        }

        view.findViewById<FrameLayout>(R.id.flIdCardBack).setOnClickListener {
            IdCardPictureSelectDialogFragment.show(requireActivity(), IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_BACK) { path ->
                captureType = IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_BACK
                cropIdCardImage(path, IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_BACK)
            }
        }

        // Unlike the back button below, this one always opens the picker, even when a front image
        // is already set.
        view.findViewById<ImageView>(R.id.imageAddOrDeleteFront).setOnClickListener {
            IdCardPictureSelectDialogFragment.show(requireActivity(), IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_FRONT) { path ->
                captureType = IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_FRONT
                cropIdCardImage(path, IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_FRONT)
            }
        }

        // Acts as a toggle: with no back image it opens the picker, otherwise it clears the back
        // LiveData, and the back observer then hides the image and switches the icon back to
        // "add".
        view.findViewById<ImageView>(R.id.imageAddOrDeleteBack).setOnClickListener {
            if (mIdCardCaptureModel.idCardBack.value == null) {
                IdCardPictureSelectDialogFragment.show(requireActivity(), IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_BACK) { path ->
                    captureType = IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_BACK
                    cropIdCardImage(path, IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_BACK)
                }
            } else {
                mIdCardCaptureModel.idCardBack.value = null
            }
        }

        val activity = activity

        if (activity != null) {
            // Observers are bound to the activity's lifecycle and act only while this fragment is
            // visible. For each new front or back value the order is redraw, then upload if not
            // yet uploaded, then refresh the confirm button.
            mIdCardCaptureModel.idCardFront.observe(activity, Observer<IdCardCaptureResult> { result ->
                if (isVisible) {
                    updateIdCardFront(result)
                    uploadIdCardFront(result)
                    updateSubmitButton()
                }
            })

            mIdCardCaptureModel.idCardBack.observe(activity, Observer<IdCardCaptureResult> { result ->
                if (isVisible) {
                    updateIdCardBack(result)
                    uploadIdCardBack(result)
                    updateSubmitButton()
                }
            })

            // Fills or blanks the name and number row from the OCR info; a null value hides the
            // row and leaves only the field labels.
            mIdCardCaptureModel.idCardInfo.observe(activity, object : Observer<IdCardInfo> {
                override fun onChanged(info: IdCardInfo?) {
                    if (isVisible) {
                        if (info != null) {
                            (activity.findViewById<LinearLayout>(R.id.llCardInfo)).visibility = View.VISIBLE
                            (activity.findViewById<TextView>(R.id.textIdCardName)).text = activity.getString(R.string.id_card_name) + " " + info.name
                            (activity.findViewById<TextView>(R.id.textIdCardNumber)).text = activity.getString(R.string.id_card_number) + " " + info.idNumber
                        } else {
                            (activity.findViewById<LinearLayout>(R.id.llCardInfo)).visibility = View.INVISIBLE
                            (activity.findViewById<TextView>(R.id.textIdCardName)).text = activity.getString(R.string.id_card_name)
                            (activity.findViewById<TextView>(R.id.textIdCardNumber)).text = activity.getString(R.string.id_card_number)
                        }
                    }
                }
            })

            // Sets the button's initial state from whatever the shared model already holds, for
            // example when the view is recreated.
            updateSubmitButton()
        }

        val disposable = CompositeDisposable().apply {
            // The upload result bundle carries a status (0 is success), the remote key and the
            // side (1 is front, anything else is back). Success flags the matching capture as
            // uploaded, so a later redraw of the same value does not upload it again, then starts
            // OCR on the prefixed remote key.
            add(IdCardUploadSubject.getInstance().asObservable().subscribe { bundle ->
                val uploadResult = bundle.getInt("file_upload_result_key")
                val remoteIdCardUrl = "wanzi-product:" + bundle.getString("remote_id_card_url_key")
                val face = bundle.getInt("id_card_face_key")
                if (uploadResult != 0) {
                    ToastUtils.showShort(R.string.id_card_image_upload_failed)
                } else {
                    if (face == 1) {
                        mIdCardCaptureModel.idCardFront.value?.uploaded = true
                    } else {
                        mIdCardCaptureModel.idCardBack.value?.uploaded = true
                    }
                    getIdCardInfoByOCR(remoteIdCardUrl, face)
                }
            })

            // Uri.EMPTY signals that no cropped image came back; the side named by captureType is
            // then cleared. Any other URI becomes a new capture result, e.g. after tapping the
            // back frame, captureType is CAPTURE_TYPE_ID_CARD_BACK and the model receives
            // IdCardCaptureResult(uri, CAPTURE_TYPE_ID_CARD_BACK).
            add(AuditIdCardCropSubject.asObservable().subscribe { uri ->
                if (uri == Uri.EMPTY) {
                    if (captureType == IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_FRONT) {
                        clearIdCardFront()
                    } else if (captureType == IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_BACK) {
                        clearIdCardBack()
                    }
                } else {
                    mIdCardCaptureModel.updateIdCardCaptureResult(IdCardCaptureResult(uri, captureType))
                }
            })
        }

        mDisposable = disposable
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mDisposable.dispose()
    }

    /**
     * The face argument uses the same convention as the uploader: 1 for the front, otherwise the
     * back.
     */
    private fun getIdCardInfoByOCR(idCardKey: String, face: Int) {
        UserAPI.ocrIdCard(idCardKey, face).subscribe(object : HttpObserver<ApiResp<IdCardOcrResult>>(activity) {
            override fun onNext(resp: ApiResp<IdCardOcrResult>) {
                // A nonzero code is a failure. For the front, the dialog offers to retake it, which
                // clears the OCR data with it; a failed back image is cleared on its own.
                if (resp.code != 0) {
                    ToastUtils.showShort(resp.message)
                    if (face == 1) {
                        showOcrFailedDialogFragment()
                    } else {
                        clearIdCardBack()
                    }
                } else {
                    // Only the front fills idCardInfo; a successful back result only refreshes the
                    // button. A success with null content changes nothing.
                    val ocrResult = resp.content
                    if (ocrResult != null) {
                        if (face == 1) {
                            mIdCardCaptureModel.idCardInfo.value = IdCardInfo(ocrResult.name, ocrResult.idNumber)
                        }
                        updateSubmitButton()
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.showShort(e.toString())
            }

        })
    }

    /**
     * Shows or hides the front preview and swaps the corner icon between "delete" when an image is
     * set and "add" when it is null.
     */
    private fun updateIdCardFront(captureResult: IdCardCaptureResult?) {
        if (captureResult != null) {
            // With memory and disk caching off, an image written again to the same path is decoded
            // afresh and not served from an older copy.
            GlideApp.with(requireActivity().applicationContext)
                    .load(captureResult.uri.path)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .apply(RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(4))))
                    .into(requireView().findViewById<ImageView>(R.id.imageIdCardFront))
            requireView().findViewById<ImageView>(R.id.imageIdCardFront).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.imageIdCardFront).visibility = View.GONE
        }

        // The card info row follows the front image; it becomes visible as soon as a front exists,
        // before OCR has filled its text.
        requireView().findViewById<LinearLayout>(R.id.llCardInfo).visibility = if (captureResult != null) View.VISIBLE else View.INVISIBLE

        GlideApp.with(requireView().findViewById<ImageView>(R.id.imageAddOrDeleteFront))
                .load(if (captureResult != null) R.mipmap.ic_idcard_delete else R.mipmap.ic_idcard_add)
                .centerCrop()
                .into(requireView().findViewById<ImageView>(R.id.imageAddOrDeleteFront))
    }

    /**
     * Returns early when there is no view, so a late LiveData update after the view is gone does
     * nothing here.
     */
    private fun updateIdCardBack(captureResult: IdCardCaptureResult?) {

        if (view == null) {
            return
        }

        if (captureResult != null) {
            GlideApp.with(requireView().findViewById<ImageView>(R.id.imageIdCardBack))
                    .load(captureResult.uri.path)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .apply(RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(4))))
                    .into(requireView().findViewById<ImageView>(R.id.imageIdCardBack))
            requireView().findViewById<ImageView>(R.id.imageIdCardBack).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.imageIdCardBack).visibility = View.GONE
        }

        GlideApp.with(requireView().findViewById<ImageView>(R.id.imageAddOrDeleteBack))
                .load(if (captureResult != null) R.mipmap.ic_idcard_delete else R.mipmap.ic_idcard_add)
                .centerCrop()
                .into(requireView().findViewById<ImageView>(R.id.imageAddOrDeleteBack))
    }

    /**
     * Needs a context for the colors and does nothing without one. Example: front and back both
     * set but OCR failed, so idCardInfo is null, and the button stays disabled with the gray
     * background.
     */
    private fun updateSubmitButton() {
        val context = this.context
        if (context != null) {
            val liveCardInfo = mIdCardCaptureModel.idCardInfo
            val liveIdCardFront = mIdCardCaptureModel.idCardFront
            val liveIdCardBack = mIdCardCaptureModel.idCardBack

            if (liveCardInfo.value != null && liveIdCardFront.value != null && liveIdCardBack.value != null) {
                requireView().findViewById<CardView>(R.id.cardConfirm).isEnabled = true
                requireView().findViewById<CardView>(R.id.cardConfirm).setCardBackgroundColor(ContextCompat.getColor(context, R.color.adv_base_light_color))
            } else {
                requireView().findViewById<CardView>(R.id.cardConfirm).isEnabled = false
                requireView().findViewById<CardView>(R.id.cardConfirm).setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_CC))
            }
        }

    }

    /**
     * Uploads only a capture not yet flagged as uploaded; the last argument 1 marks it as the
     * front, matching the face value read back from the upload result bundle.
     */
    private fun uploadIdCardFront(captureResult: IdCardCaptureResult?) {
        if (captureResult != null && captureResult.uri != null) {
            if (!captureResult.uploaded) {
                IdCardImageUploader.getInstance().uploadIdCardImage("", captureResult.uri, 1)
            }
        }
    }

    /**
     * Same as the front upload, with 0 marking the back side.
     */
    private fun uploadIdCardBack(captureResult: IdCardCaptureResult?) {
        if (captureResult != null && captureResult.uri != null) {
            if (!captureResult.uploaded) {
                IdCardImageUploader.getInstance().uploadIdCardImage("", captureResult.uri, 0)
            }
        }
    }

    /**
     * Clearing the front also drops the OCR info, because that info was read from the front image.
     */
    private fun clearIdCardFront() {
        mIdCardCaptureModel.idCardInfo.value = null
        mIdCardCaptureModel.idCardFront.value = null
        updateSubmitButton()
    }

    private fun clearIdCardBack() {
        mIdCardCaptureModel.idCardBack.value = null
        updateSubmitButton()
    }

    /**
     * Cancel only clears the front. Confirm also clears it and posts the front capture type to
     * CaptureIdCardSubject so that a new front capture can be requested.
     */
    private fun showOcrFailedDialogFragment() {
        val activity = activity
        if (activity != null) {
            val fragment = OcrFailedDialogFragment.newInstance().apply {
                onCancelClickListener = View.OnClickListener {
                    clearIdCardFront()
                }
                onConfirmClickListener = View.OnClickListener {
                    clearIdCardFront()
                    CaptureIdCardSubject.post(IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_FRONT)
                }
            }
            fragment.show(activity.supportFragmentManager, OcrFailedDialogFragment.TAG)
        }
    }

    /**
     * 裁剪身份证图片
     */
    private fun cropIdCardImage(url: String, captureType: Int) {
        // An empty path is ignored, so no crop starts and captureType keeps the side just chosen.
        if (url.isNotEmpty()) {
            val file = File(url)
            val sourceUri = Uri.fromFile(file);
            // The destination equals the source, so the crop overwrites the picked file in place;
            // the previews skip Glide caching so that the rewritten file is shown.
            val destUri = sourceUri;
            val activity = activity

            if (activity != null) {

                val ucrop = UCrop.of(sourceUri, destUri)
                val cropOption = UCrop.Options().apply {
                    setCompressionFormat(Bitmap.CompressFormat.PNG)
                    // Fixes the crop box at 1.6 to 1, e.g. 800 by 500 pixels, with free-style
                    // resizing turned off so the user cannot change that ratio.
                    withAspectRatio(1.6f, 1f)
                    setStatusBarColor(ActivityCompat.getColor(activity, R.color.colorPrimary))
                    setToolbarColor(ActivityCompat.getColor(activity, R.color.colorPrimary))
                    setFreeStyleCropEnabled(false)
                }
                // The crop is started from the activity, so its result is delivered to the
                // activity rather than to this fragment.
                ucrop.withOptions(cropOption).start(activity)
            }
        }
    }

}
