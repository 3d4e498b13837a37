package tv.focal.base.component

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel

/**
 * A ViewModel that reads the app's resources.
 */
open class BaseViewModel(app: Application) : AndroidViewModel(app) {

    fun getString(@StringRes resId: Int): String = getApplication<Application>().getString(resId)

    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(getApplication(), resId)

    fun getDrawable(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(getApplication(), resId)
}
