/*
 * Inflates the contributor layout and stores it in contentView before returning it. It overrides
 * both animation hooks with empty bodies, so this overlay never moves when shown or hidden.
 */
package tv.focal.home.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import tv.focal.home.R

class HomeContentContributorOverlay : BaseOverlay() {
    override fun contentView(context: Context, parent: ViewGroup): View {
        // Assigning contentView first lets the three contributor views be looked up from it.
        contentView = LayoutInflater.from(context).inflate(R.layout.home_content_contributor_overlay, parent, false)
        val homeContentContributor1 = contentView.findViewById<View>(R.id.channel_top_contributor1)
        val homeContentContributor2 = contentView.findViewById<View>(R.id.channel_top_contributor2)
        val homeContentContributor3 = contentView.findViewById<View>(R.id.channel_top_contributor3)
        homeContentContributor1.setOnClickListener {
        }

        homeContentContributor2.setOnClickListener {

        }

        homeContentContributor3.setOnClickListener {

        }

        return contentView
    }

    override fun performEnterAnimation() {
        // No animation of its own.
    }

    override fun performOutAnimation() {
        // No animation of its own.
    }
}
