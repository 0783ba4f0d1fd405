/*
 * My-course section with the same defaults pattern: callers pass items, while header falls back to
 * null and title to a fixed label.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.mycourse

internal data class MostPopularDto(
    override val header: String? = null,
    override val title: String = "Most popular topics of the week",
    override val items: List<MyCourseAssetDto>
) : MyCourseSectionDto()
