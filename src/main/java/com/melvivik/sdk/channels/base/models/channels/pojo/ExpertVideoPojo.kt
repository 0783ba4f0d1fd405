/*
 * Holds one expert video's details as an immutable value with no defaults; only duration and
 * channelCategory may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class ExpertVideoPojo(
    val id: String,
    val thumb: String,
    val title: String,
    val duration: String?,
    val courseName: String,
    val tutorName: String,
    val tutorImage: String,
    val channelType: ChannelType,
    val channelCategory: String?,
    val topicId: String
)
