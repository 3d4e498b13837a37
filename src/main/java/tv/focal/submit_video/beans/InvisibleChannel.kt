/*
 * Subclass of Channel that adds nothing; code checks for it by type.
 */
package tv.focal.submit_video.beans

import tv.focal.base.domain.channel.Channel

class InvisibleChannel : Channel()
