/*
 * Overlay holding one admin barrage text line, inflating its own view and showing or hiding it on
 * request.
 */
package tv.focal.home.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import tv.focal.home.R

/**
 * 管理员弹幕
 */
class HomeContentAdminBarrage : BaseOverlay() {

  private lateinit var barrageText: TextView

  override fun contentView(
      context: Context,
      parent: ViewGroup
  ): View {
    return LayoutInflater.from(context).inflate(R.layout.home_content_admin_barrage_overlay, parent, false).also {
      barrageText = it.findViewById(R.id.tv_admin_barrage)
      contentView = it
    }
  }

  override fun showAdminBarrage(visible: Boolean) {
    super.showAdminBarrage(visible)
    contentView.visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun setAdminBarrage(barrage: String) {
    super.setAdminBarrage(barrage)
    // View.post runs the update on the UI thread, so callers on any thread can set the text.
    barrageText.post {
      barrageText.text = barrage
    }
  }
}
