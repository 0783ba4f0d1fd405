/*
 * My-course section where only items must be passed; header defaults to null and title to a fixed
 * label.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.mycourse

internal data class JumpBackInDto(
    override val header: String? = null,
    override val title: String = "Jump Back In",
    override val items: List<MyCourseAssetDto>
) : MyCourseSectionDto()
