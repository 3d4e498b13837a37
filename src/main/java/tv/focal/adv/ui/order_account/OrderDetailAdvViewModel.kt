/*
 * Overrides both list requests of UploadAdvViewModel with bodies that do nothing.
 */
package tv.focal.adv.ui.order_account

class OrderDetailAdvViewModel: UploadAdvViewModel() {

    override fun requestVideoAdvList() {

    }

    override fun requestImageAdvList() {

    }
}
