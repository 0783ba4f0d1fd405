/*
 * Section subtype that defaults to a start-learning title and a null header; items must be given.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.mycourse

data class StartLearningDto(
    override val header: String? = null,
    override val title: String = "Start learning",
    override val items: List<MyCourseAssetDto>
) : MyCourseSectionDto()
