/*
 * Bus event whose single public field holds the Channel passed at construction.
 */
package tv.focal.base.thirdparty.rxbus;

import tv.focal.base.domain.channel.Channel;

public class EventChangeChannel {
    public Channel newChannel;

    public EventChangeChannel(Channel channel) {
        this.newChannel = channel;
    }
}
