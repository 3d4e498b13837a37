/*
 * Mutable options for one media pick; every flag defaults to false and the pre-handler to null.
 */
package tv.focal.base.modules.album

import tv.focal.base.media.entity.BaseMedia
import tv.focal.base.modules.PreHandler

class MediaPickConfig {
    var needCrop : Boolean = false
    var needPreview : Boolean = false
    var multi : Boolean = false
    var preHandler : PreHandler<List<BaseMedia>>? = null
}
