/*
 * Groups a course's videos with its title, tutor details, channel type and an optional category.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class ChannelExpertVideosPojo(
    val title: String,
    val courseName: String,
    val tutorImage: String,
    val tutorName: String,
    val videos: List<ExpertVideoPojo>,
    val channelType: ChannelType,
    val channelCategory: String?
)
