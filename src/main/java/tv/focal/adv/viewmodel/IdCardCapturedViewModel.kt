/*
 * Collects the front and back ID-card captures and the recognised card details for sharing between
 * screens. Capture results are routed by their type constant into the matching LiveData.
 */
package tv.focal.adv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.adv.fragment.IdCardCaptureResult
import tv.focal.adv.fragment.IdCardPictureCaptureFragment

class IdCardCapturedViewModel : ViewModel() {

    val idCardFront = MutableLiveData<IdCardCaptureResult>()

    val idCardBack = MutableLiveData<IdCardCaptureResult>()

    val idCardInfo = MutableLiveData<IdCardInfo>()

    fun updateIdCardCaptureResult(result: IdCardCaptureResult) {
        // A result whose type matches neither constant is dropped silently.
        if (result.type == IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_FRONT) {
            idCardFront.value = result
        } else if (result.type == IdCardPictureCaptureFragment.CAPTURE_TYPE_ID_CARD_BACK) {
            idCardBack.value = result
        }
    }

    fun updateIdCardInfo(idCardInfo: IdCardInfo) {
        this.idCardInfo.value = idCardInfo
    }

}
