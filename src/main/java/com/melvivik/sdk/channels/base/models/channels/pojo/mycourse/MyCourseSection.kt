package com.melvivik.sdk.channels.base.models.channels.pojo.mycourse

/**
 * One section of the my-course screen: its header, title and the assets or topics it lists.
 */
data class MyCourseSection(
    val seasonId: String? = null,
    val sectionId: String? = null,
    val header: String?,
    val title: String,
    val items: List<MyCourseItem> = emptyList()
)
