/*
 * Holds the ad order flow's shared state as process-wide LiveData holders that screens can
 * observe, and reset sets three of them back to null.
 */
package tv.focal.adv.store

import androidx.lifecycle.MutableLiveData
import tv.focal.adv.data.AdvOrderResult
import tv.focal.adv.data.AdvQRCodeData
import tv.focal.adv.data.AdvScreenModel
import tv.focal.base.data.AdvOrderType

object AdvDataStore {
    var orderType: MutableLiveData<AdvOrderType> = MutableLiveData()   // 选择的订单类型
    var orderResult: MutableLiveData<AdvOrderResult> = MutableLiveData()
    var advQRCodeData: MutableLiveData<AdvQRCodeData> = MutableLiveData()
    var advScreenModel: MutableLiveData<AdvScreenModel> = MutableLiveData()

    /**
     * Uses setValue, so call it on the main thread; advQRCodeData keeps its current value.
     */
    fun reset() {
        orderType.value = null
        orderResult.value = null
        advScreenModel.value = null
    }

}
