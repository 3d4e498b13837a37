/*
 * A view model that lazily creates a private string LiveData for toast text and exposes
 * bindChannel, which takes a channel number.
 */
package tv.focal.discovery.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class BindChannelViewModel(app: Application) : AndroidViewModel(app) {

    private val toast by lazy {
        MutableLiveData<String>()
    }

    fun bindChannel(channelNumber: String) {
    }

}
