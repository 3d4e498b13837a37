/*
 * Inflates a single hint TextView and shows or hides it whenever the base overlay is told to,
 * keeping the base class's handling through super.
 */
package tv.focal.home.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import tv.focal.base.util.setVisible
import tv.focal.home.R

class HomeContentScrollBottomHint : BaseOverlay() {

    private lateinit var scroll_bottom_hint: TextView

    override fun contentView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(
            R.layout.home_content_scroll_bottom_hint_overlay,
            parent, false
        )
        scroll_bottom_hint = view.findViewById(R.id.scroll_bottom_hint)
        contentView = view
        return view
    }

    /**
     * Calls super first, then toggles the hint. contentView must have run already, or the lateinit
     * field throws.
     */
    override fun showScrollBottomHint(visible: Boolean) {
        super.showScrollBottomHint(visible)
        scroll_bottom_hint.setVisible(visible)
    }
}
