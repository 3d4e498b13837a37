package tv.focal.base.data

/**
 * The type codes run from 0 to 6 and must stay unique.
 */
enum class QRCodeType(val type: Int) {
    ADV_LOGIN(0),
    ADV_EXCLUSIVE(1),

    INTERACT(2),//开始互动

    CHANNEL_NUMBER(3),//频道号

    TV_BOOTSTRAP(4),//tv激活码

    MY_COUPON(5), // 我的优惠券链接

    YIYE_INTERACT(6) //云屏同步加入互动
}
