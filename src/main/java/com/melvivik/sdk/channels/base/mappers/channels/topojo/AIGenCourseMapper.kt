/*
 * Turns an AIGenCourse into a CoursePojo: the title is copied, the id becomes the course name, a
 * null thumbnail becomes an empty string and all other fields get fixed values.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.AIGenCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelStat
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo

object AIGenCourseMapper {
    fun mapToCoursePojo(aiGenCourse: AIGenCourse): CoursePojo {
        return with(aiGenCourse) {
            // Arguments after imageUrl bind by CoursePojo's constructor order, so reordering its
            // parameters would shift these fixed values.
            CoursePojo(
                title = title,
                courseName = id,
                subtitle = "AI Generated Course",
                source = "AIGen",
                imageUrl = thumbnailURL ?: "",
                "",
                "",
                ChannelType.HYBRID,
                false,
                ChannelStat(),
                "AIGen",
                true
            )
        }
    }
}
