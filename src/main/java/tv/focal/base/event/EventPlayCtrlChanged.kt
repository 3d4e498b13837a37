/*
 * Carries the current play-control data, which may be null.
 */
package tv.focal.base.event

import tv.focal.base.domain.socket.PlayCtrlData

data class EventPlayCtrlChanged(val curPlayCtrlData: PlayCtrlData?)
