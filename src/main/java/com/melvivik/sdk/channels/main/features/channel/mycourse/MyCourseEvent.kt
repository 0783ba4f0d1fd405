/*
 * Sealed events where TutorDetails.Show carries the ChannelTutor to display and Hide carries
 * nothing, so a `when` over them can be exhaustive.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse

import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelTutor

internal sealed interface MyCourseEvent {

    sealed interface TutorDetails : MyCourseEvent {
        data class Show(val channelTutor: ChannelTutor) : TutorDetails
        object Hide : TutorDetails
    }

}
