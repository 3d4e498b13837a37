/*
 * Serializable invitation record: sender and receiver ids, room identifiers, name and avatar.
 */
package tv.focal.base.data

import java.io.Serializable

class InviteInfo : Serializable {
    var sender = 0
    var receiver = 0
    var leanCloudRoomId: String? = null
    var name: String? = null
    var chatroomId: String? = null
    var avatar: String? = null
}
