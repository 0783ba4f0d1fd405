/*
 * Turns a channels response into one entry per course holding that course's expert videos, tagged
 * with tutor, channel type and the name of the group that lists the course. Courses and videos
 * that lack required fields are dropped, and a null course list yields an empty result.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExpertVideosPojo
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelsResponseToChannelExpertVideosPojoMappers :
        Mapper<ChannelsResponse, List<ChannelExpertVideosPojo>> {
    override fun map(from: ChannelsResponse): List<ChannelExpertVideosPojo> {
        return from.courses?.mapNotNull { course ->
            val courseTitle = course.title
            val courseName = course.courseName
            // Courses whose title or name is null or blank are skipped.
            if (courseTitle.isNullOrBlank() || courseName.isNullOrBlank()) {
                return@mapNotNull null
            }
            val videos = course.videos
            if (videos.isNullOrEmpty()) {
                return@mapNotNull null
            }
            // The first group whose channel list contains this course name gives the category;
            // with no such group it stays null.
            val groupName = from.groups?.firstOrNull { group ->
                group.channels?.any { groupChannelName -> groupChannelName == courseName } == true
            }?.name
            val expertName = course.tutor?.name.orEmpty()
            val expertImageUrl = course.tutor?.image.orEmpty()
            // toExpertVideoPojo returns null for videos missing id, thumb, title or topic id, so
            // those are left out here.
            val mappedVideos =
                    videos.mapNotNull { video ->
                        video.toExpertVideoPojo(
                                tutorName = expertName,
                                tutorImage = expertImageUrl,
                                channelType = ChannelFlowResponseToChannelTypeMapper.map(course.flow),
                                courseName = courseName,
                                channelCategory = groupName
                        )
                    }
            // If every video was dropped above, the course itself is discarded rather than kept
            // with an empty list.
            ChannelExpertVideosPojo(
                    title = courseTitle,
                    courseName = courseName,
                    tutorName = expertName,
                    tutorImage = expertImageUrl,
                    videos = mappedVideos,
                    channelType = ChannelFlowResponseToChannelTypeMapper.map(course.flow),
                    channelCategory = groupName
            ).takeIf { pojo -> pojo.videos.isNotEmpty() }
        } ?: emptyList()
    }
}
