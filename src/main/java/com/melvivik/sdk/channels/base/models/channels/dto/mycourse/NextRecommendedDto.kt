/*
 * Section subtype that defaults to a recommendation title and a null header; items must be given.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.mycourse

data class NextRecommendedDto(
    override val header: String? = null,
    override val title: String = "Next recommended for you",
    override val items: List<MyCourseAssetDto>
) : MyCourseSectionDto()
