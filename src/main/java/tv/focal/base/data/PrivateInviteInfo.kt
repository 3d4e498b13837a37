/*
 * Serializable private invitation: sender and receiver ids, avatar, name and conversation id.
 */
package tv.focal.base.data

import java.io.Serializable

class PrivateInviteInfo : Serializable {
    var sender = 0
    var receiver = 0
    var avatar: String? = null
    var name: String? = null
    var conversationId: String? = null

}
