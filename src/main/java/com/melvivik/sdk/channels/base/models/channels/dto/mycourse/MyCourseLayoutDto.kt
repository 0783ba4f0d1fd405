/*
 * My-course layout kinds; each constant carries a camelCase string value that differs from its
 * constant name, so name and value are not interchangeable.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.mycourse

enum class MyCourseLayoutDto(val value: String) {
    START_WITH("startWith"),
    RECENTLY_VIEWED("recentlyViewed"),
    RECOMMENDED("recommended"),
    JUMP_BACK_AND_RECOMMENDED_NEXT("jumpBackAndRecommendedNext"),
    MOST_POPULAR("mostPopular"),
    COMMUNITY("community"),
    BOOKMARKS("bookmarks"),
    RELATED_COURSES("relatedCourses")
}
