package com.dratetia.aqua.mojo.channels

/**
 * Java callers get overloads without defaulted arguments but must always pass id and type;
 * equality includes mutable isSelected.
 */
data class CourseItem @JvmOverloads constructor(
    val id: String,
    val bookId: String? =null,
    val courseTitle: String="",
    val type: CourseType,

    // Tracks lesson/TOC information
    var selectedToc: String? = null,
    // Stores the book's cover image
    var bookCoverImage: String? = null,
    val thumbnailUrl: String? = null,

    val mappedChannelTitle: String? = null,   // The title of the mapped channel
    var isSelected: Boolean = false,

    var channelName: String? = null,
    var channelMappingType: String? = null

)
