/*
 * Supplies the page-load-failure view to LoadViewManager under the R.id.layout_type_page_failed
 * key and switches a container to that type. show() passes only the id to the container, so it
 * depends on register() having used the same id.
 */
package tv.focal.base.loadview.layout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import tv.focal.base.R
import tv.focal.base.loadview.ILayoutContainer
import tv.focal.base.loadview.ILayoutProvider
import tv.focal.base.loadview.LoadViewManager

class TvPageLoadFailed : ILayoutProvider {
    companion object {
        fun register() {
            LoadViewManager.registerLayoutProvider(R.id.layout_type_page_failed, TvPageLoadFailed())
        }

        fun show(container: ILayoutContainer) {
            container.showType(R.id.layout_type_page_failed)
        }
    }

    /**
     * Inflates base_empty with attachToRoot false so the container decides where the view goes,
     * then sets the network-disconnect image and text. It never returns null, despite the nullable
     * return type.
     */
    override fun contentView(context: Context, container: ViewGroup): View? {
        val contentView = LayoutInflater.from(context).inflate(R.layout.base_empty, container, false)
        contentView.findViewById<ImageView>(R.id.image_empty).setImageResource(R.drawable.base_list_net_disconnect)
        contentView.findViewById<TextView>(R.id.text_empty).text = context.getString(R.string.base_empty_net_disconnect)
        return contentView
    }
}
