/*
 * Unwraps PlayAPI's current play-control response into PlayCtrlData through CommonMap, applying no
 * scheduler.
 */
package tv.focal.base.http.api

import io.reactivex.Observable
import tv.focal.base.domain.socket.PlayCtrlData

object PlayApiKt {

    fun getCurrentPlayCtrlData(channelId: Long): Observable<PlayCtrlData> {
        return PlayAPI.getCurrentPlayCtrlData(channelId)
                .map(CommonMap())
    }
}
