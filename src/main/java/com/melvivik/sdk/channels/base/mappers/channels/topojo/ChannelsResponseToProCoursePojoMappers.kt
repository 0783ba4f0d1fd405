/*
 * Turns a ChannelsResponse into a ChannelsMap that holds a flat course list and a per-group map.
 * Both views build their entries with toCourseInfo and the injected build config provider. A
 * course named by a group therefore shows up in the flat list and again under each group that
 * names it.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import com.melvivik.sdk.channels.base.providers.config.ChannelsSdkBuildConfigProvider
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

class ChannelsResponseToProCoursePojoMappers(
    private val buildConfigProvider: ChannelsSdkBuildConfigProvider
) : Mapper<ChannelsResponse, ChannelsMap> {

    override fun map(from: ChannelsResponse): ChannelsMap {
        val courseGroups = from.proGroups.orEmpty()
        val courses = from.proCourses.orEmpty()

        // Records each course name's position in proCourses so group members can be ordered by it.
        // If a name repeats, toMap keeps the last index.
        val courseToOrderMap = courses.mapIndexed { index, course ->
            course.courseName to index
        }.toMap()

        val courseList = courses.map { course ->
            val group = courseGroups.find { group ->
                group.channels?.contains(course.courseName) == true
            }
            course.toCourseInfo(
                withCategory = group?.name,
                buildConfigProvider = buildConfigProvider
            )
        }

        // Groups with a null name or null channel list are dropped here, so the !! below cannot
        // throw. If two groups share a name, associate keeps the later one.
        val groupedChannelMap = courseGroups
            .filter { it.name != null && it.channels != null }
            .associate { group ->
                val groupName = group.name!!
                // Channel names with no matching course are dropped. The rest are reordered by
                // course position, so courses [A, B, C] with channels [C, A] give [A, C].
                val channels = group.channels!!.mapNotNull { channelName ->
                    courses.firstOrNull {
                        it.courseName == channelName
                    }?.toCourseInfo(
                        withCategory = groupName,
                        buildConfigProvider = buildConfigProvider
                    )
                }.sortedBy { channel ->
                    courseToOrderMap[channel.courseName]
                }

                groupName to channels
            }

        return ChannelsMap(allCourses = courseList, groupedCourses = groupedChannelMap)
    }
}
