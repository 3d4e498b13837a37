/*
 * Holds the device id, phone number and shop list for TV authorization as lazily created LiveData.
 * Each update method replaces the whole value, and observers are notified of it.
 */
package tv.focal.tv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.base.domain.interact.ShopItem

class TvDeviceAuthViewModel : ViewModel(){
    val deviceId: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val phoneNumber: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val shops: MutableLiveData<List<ShopItem>> by lazy {
        MutableLiveData<List<ShopItem>>()
    }
    /**
     * The parameter is nullable because the activity passes the raw intent extra straight in.
     * Setting value must happen on the main thread.
     */
    fun updateTvDeviceId(deviceIdString: String?) {
        deviceId.value = deviceIdString
    }

    fun updatePhoneNumber(phoneNumber: String) {
        this.phoneNumber.value = phoneNumber
    }

    fun updateShops(shops: List<ShopItem>) {
        this.shops.value = shops
    }
}
