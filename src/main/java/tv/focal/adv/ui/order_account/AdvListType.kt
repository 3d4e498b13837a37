/*
 * Three list kinds that UploadAdvFragment.newInstance can be given.
 */
package tv.focal.adv.ui.order_account

enum class AdvListType {
    ORDER,ORDER_DETAIL,WELCOME
}
