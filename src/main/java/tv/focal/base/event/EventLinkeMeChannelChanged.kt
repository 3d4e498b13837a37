/*
 * Carries a channel number, held as a string, after a channel change.
 */
package tv.focal.base.event

class EventLinkeMeChannelChanged(val channelNumber: String)
