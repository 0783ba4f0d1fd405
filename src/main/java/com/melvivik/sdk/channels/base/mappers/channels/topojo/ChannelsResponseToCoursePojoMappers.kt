/*
 * Maps a channels response into a flat list of all courses and a map from group name to the
 * courses that group lists. Both views share toCourseInfo, which fills missing strings with empty
 * values, builds the image URL from the CDN base and summarizes actions through mapActions.
 * Grouped lists follow the order courses have in the response, not the order the group names them.
 * toExpertVideoPojo is the per-video conversion used for expert video lists.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import com.melvivik.sdk.channels.base.network.models.course.CourseGroupResponse
import com.melvivik.sdk.channels.base.network.models.course.CourseResponse
import com.melvivik.sdk.channels.base.providers.config.ChannelsSdkBuildConfigProvider
import com.melvivik.sdk.channels.base.utils.mapping.Mapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelStat
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ExpertVideoPojo
import com.melvivik.sdk.channels.base.network.models.ChannelAction
import com.melvivik.sdk.channels.base.network.models.ChannelActionType
import com.melvivik.sdk.channels.base.network.models.course.ExpertVideoResponse

class ChannelsResponseToCoursePojoMappers(
        private val buildConfigProvider: ChannelsSdkBuildConfigProvider
) : Mapper<ChannelsResponse, ChannelsMap> {
    override fun map(from: ChannelsResponse): ChannelsMap {

        val groups: List<CourseGroupResponse> = from.groups.orEmpty()

        val courses: List<CourseResponse> = from.courses.orEmpty()
        // Every course appears once in the flat list, in response order, with the category of the
        // first group listing it, or null when none does.
        val flatMapped = courses.map { course ->
            val relatedGroupName = groups.firstOrNull { group ->
                group.channels.orEmpty().any { courseName -> course.courseName == courseName }
            }?.name
            course.toCourseInfo(withCategory = relatedGroupName, buildConfigProvider = buildConfigProvider)
        }
        // Maps each course name to its response position; if a name repeats, the later position
        // wins because toMap keeps the last pair.
        val coursesOrdering = courses.mapIndexed { index, courseInfo ->
            (courseInfo.courseName to index)
        }.toMap()

        // Groups with a null name or channel list are left out; if two groups share a name, the
        // later one replaces the earlier in the map.
        val groupedWithOrdering = groups.mapNotNull { group ->
            val groupName = group.name
            if (groupName == null || group.channels == null) {
                return@mapNotNull null
            }
            // Each listed channel name is resolved to the first course with that name; names with
            // no matching course are silently dropped.
            val channelsFromGroup = group.channels
                    .mapNotNull { channelName ->
                        courses.firstOrNull { course ->
                            course.courseName == channelName
                        }
                    }
            // Sorting by response position means a group listing [b, a] over courses ordered [a,
            // b] yields [a, b].
            val groupedMapped = channelsFromGroup
                    .map {
                        it.toCourseInfo(withCategory = groupName, buildConfigProvider = buildConfigProvider)
                    }
                    .sortedBy { courseInfo ->
                        coursesOrdering[courseInfo.courseName]
                    }
            groupName to groupedMapped
        }.toMap()

        return ChannelsMap(
                allCourses = flatMapped,
                groupedCourses = groupedWithOrdering
        )
    }
}

// When an action type appears more than once, the last one wins.
private fun mapActions(actions: List<ChannelAction>?): ChannelStat {
    // A null action list, or no action of a given type, leaves that count null.
    val videoCount = actions?.findLast { action ->
        action.type == ChannelActionType.VIDEOS.value
    }?.number

    val questionCount = actions?.findLast { action ->
        action.type == ChannelActionType.QUESTIONS.value
    }?.number

    return ChannelStat(videos = videoCount, questions = questionCount)
}

/**
 * imageUrl is the CDN base, then components/grid/images/, then the course name and .jpg, so course
 * algebra ends in components/grid/images/algebra.jpg; comingSoon defaults to false when absent.
 */
fun CourseResponse.toCourseInfo(
    withCategory: String? = null,
    buildConfigProvider: ChannelsSdkBuildConfigProvider
): CoursePojo {
    return CoursePojo(
        title = this.title.orEmpty(),
        courseName = this.courseName.orEmpty(),
        subtitle = this.subtitle.orEmpty(),
        source = this.source.orEmpty(),
        imageUrl = "${buildConfigProvider.baseUrlCdnProd}components/grid/images/${this.courseName}.jpg",
        tutorName = this.tutor?.name.orEmpty(),
        tutorImage = this.tutor?.image.orEmpty(),
        type = ChannelFlowResponseToChannelTypeMapper.map(this.flow),
        comingSoon = this.comingSoon ?: false,
        stats = mapActions(this.actions),
        channelCategory = withCategory
    )
}

/**
 * Returns null instead of a partial video, and the expert video mapper drops such entries with
 * mapNotNull.
 */
fun ExpertVideoResponse.toExpertVideoPojo(
    tutorName: String,
    tutorImage: String,
    channelType: ChannelType,
    courseName: String,
    channelCategory: String?
): ExpertVideoPojo? {
    // Copying the properties into locals lets the blank checks below smart-cast them to non-null
    // String for the constructor.
    val safeId = id
    val safeThumb = thumb
    val safeTitle = title
    val safeTopicId = topicId

    // Videos missing any required field are skipped.
    if (safeId.isNullOrBlank() || safeThumb.isNullOrBlank() || safeTitle.isNullOrBlank() || safeTopicId.isNullOrBlank()) {
        return null
    }

    return ExpertVideoPojo(
        id = safeId,
        thumb = safeThumb,
        title = safeTitle,
        duration = duration,
        courseName = courseName,
        tutorName = tutorName,
        tutorImage = tutorImage,
        channelType = channelType,
        channelCategory = channelCategory,
        topicId = safeTopicId
    )
}
