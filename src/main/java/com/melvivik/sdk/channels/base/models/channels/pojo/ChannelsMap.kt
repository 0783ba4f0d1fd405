/*
 * Pairs the full course list with the same courses grouped by string key.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class ChannelsMap(val allCourses: List<CoursePojo>,
                       val groupedCourses: Map<String, List<CoursePojo>>)
