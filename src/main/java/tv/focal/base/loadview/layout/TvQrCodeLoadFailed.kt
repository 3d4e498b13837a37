/*
 * Registers a QR-code-failure provider under R.id.layout_type_qrcode_failed and switches
 * containers to that type. Unlike the page variant, it supplies a layout resource id instead of
 * building the view.
 */
package tv.focal.base.loadview.layout

import kotlin.jvm.JvmStatic
import tv.focal.base.R
import tv.focal.base.loadview.ILayoutContainer
import tv.focal.base.loadview.ILayoutProvider
import tv.focal.base.loadview.LoadViewManager

class TvQrCodeLoadFailed : ILayoutProvider {
    companion object {
        fun register() {
            LoadViewManager.registerLayoutProvider(R.id.layout_type_qrcode_failed, TvQrCodeLoadFailed())
        }

        @JvmStatic
        fun show(container: ILayoutContainer) {
            container.showType(R.id.layout_type_qrcode_failed)
        }
    }

    override fun layoutId() = R.layout.layout_qrcode_load_failed
}
