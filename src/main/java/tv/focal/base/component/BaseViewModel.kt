/*
 * Base ViewModel with access to resources through the application, plus a coroutine scope tied to
 * its lifetime. Coroutines started with launch() run on the main dispatcher, and onCleared()
 * cancels them all.
 */
package tv.focal.base.component

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A ViewModel that reads the app's resources.
 */
open class BaseViewModel(app: Application) : AndroidViewModel(app) {

    fun getString(@StringRes resId: Int): String = getApplication<Application>().getString(resId)

    /**
     * ContextCompat picks the right color API for the device's platform level.
     */
    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(getApplication(), resId)

    fun getDrawable(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(getApplication(), resId)

    /**
     * Using SupervisorJob means one failing coroutine does not cancel its siblings or the scope
     * itself; only onCleared() ends the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Runs block on the main thread; it is cancelled when this ViewModel is cleared.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    override fun onCleared() {
        // After this the scope cannot start new work, and any later launch() returns an already
        // cancelled Job.
        scope.cancel()
    }
}
