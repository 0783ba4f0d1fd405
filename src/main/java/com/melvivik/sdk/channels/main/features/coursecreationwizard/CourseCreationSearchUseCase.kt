package com.melvivik.sdk.channels.main.features.coursecreationwizard

import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo

/**
 * Filters a list of channels based on a search query.
 *
 * The search is performed case-insensitively against:
 * - the channel title
 * - the channel category (if present)
 *
 * If the query is blank, all channels are returned.
 *
 * @param query search query entered by the user
 * @param channels source list of channels to filter
 * @return filtered list of channels matching the query
 */
class CourseCreationSearchUseCase : (String, List<CoursePojo>) -> List<CoursePojo> {
    /**
     * The query is not trimmed here, so surrounding spaces take part in the match. A null category
     * never matches, and an empty channel list yields an empty result.
     */
    override operator fun invoke(query: String, channels: List<CoursePojo>): List<CoursePojo> =
        channels.filter { channel ->
            query.isBlank() ||
                channel.title.contains(query, ignoreCase = true) ||
                channel.channelCategory?.contains(query, ignoreCase = true) == true
        }
}
