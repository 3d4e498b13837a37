/*
 * Holds the observable state of a shared toolbar (background colour, back icon, title, and an
 * extra action's text and colour) and passes back and extra clicks on to listeners the host
 * assigns. Setting theme restyles the colours and back icon through an observer registered at
 * construction, so callers change one value instead of four.
 */
package tv.focal.base.component

import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.MutableLiveData
import tv.focal.base.R

class IncludeToolbarViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Called by onBackClick; while null, a back click does nothing.
     */
    var backListener: ((View) -> Unit)? = null
    var extraListener: ((View) -> Unit)? = null

    /**
     * Expected to hold THEME_LIGHT or THEME_DARK; any other value leaves the current styling as it
     * is, because the when below has no else branch.
     */
    val theme: MutableLiveData<Int> by lazy { MutableLiveData(THEME_DARK) }
    val toolbarBac: MutableLiveData<Int> by lazy { MutableLiveData(getColor(R.color.colorPrimary)) }
    /**
     * Starts empty; the theme observer fills it in during construction.
     */
    val backIcon: MutableLiveData<Drawable> by lazy { MutableLiveData<Drawable>() }
    val titleColor: MutableLiveData<Int> by lazy { MutableLiveData(getColor(R.color.white)) }
    val title: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val extraColor: MutableLiveData<Int> by lazy { MutableLiveData(getColor(R.color.white)) }
    val extraText: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    init {
        // Restyle the toolbar colours and back icon whenever the theme changes
        theme.observeForever {
            when (it) {
                THEME_LIGHT -> {
                    toolbarBac.value = getColor(R.color.white)
                    backIcon.value = getDrawable(R.drawable.ic_black_arrow)
                    titleColor.value = getColor(R.color.black)
                    extraColor.value = getColor(R.color.black)
                }
                THEME_DARK -> {
                    toolbarBac.value = getColor(R.color.colorPrimary)
                    backIcon.value = getDrawable(R.drawable.ic_white_arrow)
                    titleColor.value = getColor(R.color.white)
                    extraColor.value = getColor(R.color.white)
                }
            }
        }
    }

    fun onBackClick(v: View) {
        backListener?.invoke(v)
    }

    fun onExtraClick(v: View) {
        extraListener?.invoke(v)
    }

    companion object {
        const val THEME_LIGHT = 0
        const val THEME_DARK = 1
    }
}
