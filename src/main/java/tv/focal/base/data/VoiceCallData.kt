/*
 * Bundles a call answer flag with its invitation and untyped extra data.
 */
package tv.focal.base.data

class VoiceCallData(
    /**true表示客户接听本次视频呼叫*/
    val isAccepted: Boolean,
    val inviteInfo: InviteInfo,
    val metaData: Any
)
