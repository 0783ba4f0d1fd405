/*
 * Lists the course-related clicks a user can make: plus, add course and remove.
 */
package com.melvivik.sdk.channels.main.analytics.b2s

enum class CourseUserAction {
    CLICK_PLUS,
    CLICK_ADD_COURSE,
    CLICK_REMOVE,
}
