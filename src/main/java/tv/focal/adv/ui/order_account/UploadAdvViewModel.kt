/*
 * Holds the LiveData that upload pages observe and leaves fetching the video and image lists to
 * subclasses. requestAdvList starts the video request first, then the image request.
 */
package tv.focal.adv.ui.order_account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.base.data.AdvOrderType
import tv.focal.base.domain.adv.CustomAdvMedia

abstract class UploadAdvViewModel : ViewModel() {
    private var advType: AdvOrderType? = null
    /**
     * Each LiveData is created lazily on first access and starts with no value, so observers
     * receive nothing until something sets it.
     */
    val videoCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val imageCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val videoRvList: MutableLiveData<List<CustomAdvMedia>> by lazy { MutableLiveData<List<CustomAdvMedia>>() }
    val imageRvList: MutableLiveData<List<CustomAdvMedia>> by lazy { MutableLiveData<List<CustomAdvMedia>>() }
    val setupViewPager: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val videoTabVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val imageTabVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun requestAdvList() {
        requestVideoAdvList()
        requestImageAdvList()
    }

    abstract fun requestVideoAdvList()

    abstract fun requestImageAdvList()

    fun onClickHeader(resourceType: Int) {}

    fun onLongClickUploadedItem(pos: Int, data: CustomAdvMedia) {}
}
