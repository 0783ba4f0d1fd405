package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import com.melvivik.sdk.channels.base.network.models.course.CourseGroupResponse
import com.melvivik.sdk.channels.base.network.models.course.CourseResponse
import com.melvivik.sdk.channels.base.providers.config.ChannelsSdkBuildConfigProvider
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

class ChannelsResponseToCoursePojoMappers(
        private val buildConfigProvider: ChannelsSdkBuildConfigProvider
) : Mapper<ChannelsResponse, ChannelsMap> {
    override fun map(from: ChannelsResponse): ChannelsMap {

        val groups: List<CourseGroupResponse> = from.groups.orEmpty()

        val courses: List<CourseResponse> = from.courses.orEmpty()
        // The flat list keeps response order and every course, tagged with the first group that
        // names it.
        val flatMapped = courses.map { course ->
            val relatedGroupName = groups.firstOrNull { group ->
                group.channels.orEmpty().any { courseName -> course.courseName == courseName }
            }?.name
            toCourseInfo(course = course, groupName = relatedGroupName, buildConfigProvider = buildConfigProvider)
        }
        // Maps each course name to its response position. For a repeated name, toMap keeps the
        // last index.
        val coursesOrdering = courses.mapIndexed { index, courseInfo ->
            (courseInfo.courseName to index)
        }.toMap()

        // Groups with a null name or channel list are omitted. A repeated group name keeps the
        // last group's list.
        val groupedWithOrdering = groups.mapNotNull { group ->
            val groupName = group.name
            if (groupName == null || group.channels == null) {
                return@mapNotNull null
            }
            // Channel names with no matching course are skipped. For a repeated name, the first
            // course is used.
            val channelsFromGroup = group.channels
                    .mapNotNull { channelName ->
                        courses.firstOrNull { course ->
                            course.courseName == channelName
                        }
                    }
            // Within a group, order follows the response, not the group's listing. Listing [b, a]
            // against courses [a, b] yields [a, b].
            val groupedMapped = channelsFromGroup
                    .map {
                        toCourseInfo(course = it, groupName = groupName, buildConfigProvider = buildConfigProvider)
                    }
                    .sortedBy { courseInfo ->
                        coursesOrdering[courseInfo.courseName]
                    }
            groupName to groupedMapped
        }.toMap()

        return ChannelsMap(
                flatChannelsMap = flatMapped,
                groupedMap = groupedWithOrdering
        )
    }
}
