/*
 * A concrete subclass whose video and image list requests do nothing.
 */
package tv.focal.adv.ui.order_account

class WelcomeAdvViewModel : UploadAdvViewModel() {
    override fun requestVideoAdvList() {}
    override fun requestImageAdvList() {}
}
