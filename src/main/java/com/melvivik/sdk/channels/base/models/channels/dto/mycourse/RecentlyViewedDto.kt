/*
 * Section subtype that defaults to a recently-viewed title and a null header; items must be given.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.mycourse

data class RecentlyViewedDto(
    override val header: String? = null,
    override val title: String = "Recently viewed",
    override val items: List<MyCourseAssetDto>
) : MyCourseSectionDto()
