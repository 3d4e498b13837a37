/*
 * LiveData of message strings; toast pushes a message to active observers and, since it uses
 * setValue, must be called on the main thread.
 */
package tv.focal.base.mvvm

import androidx.lifecycle.MutableLiveData

class ToastLiveData : MutableLiveData<String>() {

  fun toast(msg: String) {
    value = msg
  }

}
