/*
 * Backs an upgrade prompt: setAppVersion fills LiveData for the description and the force flag,
 * and the click handlers emit confirm and close events that observers act on.
 */
package tv.focal.base.upgrade

import android.app.Application
import android.view.View

import androidx.lifecycle.MutableLiveData

import tv.focal.base.component.BaseViewModel
import tv.focal.base.util.MyToastUtil

class UpgradeViewModel(app: Application) : BaseViewModel(app) {


    val upgradeContent: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val isForce: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val closeDialog: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val confirm: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    private var appVersion: AppVersion? = null

    /**
     * Assigns through value, so it must run on the main thread, and observers of isForce and
     * upgradeContent are notified at once.
     */
    fun setAppVersion(appVersion: AppVersion) {
        this.isForce.value = appVersion.isForceUpdate
        this.upgradeContent.value = appVersion.upgradeDesc
        this.appVersion = appVersion
    }


    /**
     * Confirm is set first so its observers run before those of closeDialog.
     */
    fun clickUpgradeNow(view: View) {
        confirm.value = true
        closeDialog.value = true
        MyToastUtil.showShort("开始后台下载")
    }

    fun clickCancel(view: View) {
        closeDialog.value = true
    }

}
