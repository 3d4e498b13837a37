/*
 * Pairs a CustomAdvMedia with optional upload state, which defaults to null.
 */
package tv.focal.adv.order_account_old.datas

import tv.focal.base.domain.adv.CustomAdvMedia

data class CustomAdvMediaWrap(val advMedia:CustomAdvMedia,val uploadingInfo: UploadingMedia? = null)
