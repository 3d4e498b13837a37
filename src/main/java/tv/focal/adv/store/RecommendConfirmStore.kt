/*
 * Holds merchant details for a recommendation confirm step as plain mutable fields, defaulting to
 * empty strings and zero coordinates; nothing here clears them.
 */
package tv.focal.adv.store

object RecommendConfirmStore {

    var merchantName = ""                           // 商家名片店
    var merchantSubject = ""                        // 商家主体名称
    var merchantTel = ""                            // 商家电话号码
    var merchantType = ""                           // 商家主行
    /**
     * Integer counterpart of merchantType; nothing here keeps the two in step.
     */
    var merchantTypeInt = 0                           // 商家主行
    var merchantAddr = ""                           // 商家地址
    var lat = 0.0                                   // 纬度
    var lng = 0.0                                   // 经度
}
