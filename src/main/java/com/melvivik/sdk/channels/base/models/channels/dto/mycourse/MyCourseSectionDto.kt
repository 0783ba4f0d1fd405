/*
 * Sealed course-section base: optional header, required title and asset items.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.mycourse

sealed class MyCourseSectionDto {
    abstract val header: String?
    abstract val title: String
    abstract val items: List<MyCourseAssetDto>
}
