/*
 * Lists the five kinds of entry a CourseItem's type can hold.
 */
package com.dratetia.aqua.mojo.channels

enum class CourseType {
    BOOK_ONLY,
    CHANNEL_ONLY,
    BOOK_WITH_MAPPED_CHANNEL,
    COURSE_ONLY,
    MLM_COURSE
}
