/*
 * Top tab overlay whose discovery tab starts the location-gated discovery flow; contentView must
 * run first so both animations have a view and tab to measure.
 */
package tv.focal.home.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import tv.focal.home.R

class HomeContentTopTabOverlay : BaseOverlay() {

    private lateinit var discovery: TextView

    override fun contentView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.home_content_top_tab_overlay, parent, false)
        discovery = view.findViewById(R.id.tab_discovery)

        discovery.setOnClickListener(ContentViewClickListener(this, context))

        // Stored on the inherited field because both animations act on it.
        contentView = view
        return view
    }

    override fun performEnterAnimation() {
        contentView.animate()
                .translationY(0F)
                .setDuration(200)
                .start()
    }

    override fun performOutAnimation() {
        // Slides up by the tab's bottom plus its top margin plus 50px, e.g. bottom 120 and margin
        // 24 give -194; enter brings it back to 0.
        contentView.animate()
                .translationY(-1F * discovery.bottom - (discovery.layoutParams as ViewGroup.MarginLayoutParams).topMargin - 50)
                .setDuration(200)
                .start()
    }
}
