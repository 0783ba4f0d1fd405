package com.dratetia.aqua.utils

/**
 * The business model codes of titles sold directly to consumers.
 */
object DirectToConsumerCourses {
    fun getCourseIds(): List<String> = listOf(CourseType.DIRECT_TO_CONSUMER_SUB.value, "directToConsumerIA")
}
