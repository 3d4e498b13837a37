/*
 * A channel accepts submissions only if enabled and open to others' uploads.
 */
@file:JvmName("SubmitChannelFragmentKt")

package tv.focal.submit_video.ui

import tv.focal.base.domain.channel.Channel

fun Channel.isChannelAllowSubmit() = this.isEnableChannel && this.isAllowOtherUpload
