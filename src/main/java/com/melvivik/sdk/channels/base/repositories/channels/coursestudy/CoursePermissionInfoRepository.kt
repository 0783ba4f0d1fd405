/*
 * Declares a contract for course permissions and course states, whose combined view is exposed as
 * one StateFlow of CoursesCreationDto. The set, add and try methods take course ids, CourseType
 * values or permission flags. Both request methods return a Boolean for a given channel id and
 * content source. Callers may assign wizardCallback, a nullable suspending function.
 */
package com.melvivik.sdk.channels.base.repositories.channels.coursestudy

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.CourseType
import kotlinx.coroutines.flow.StateFlow

interface CoursePermissionInfoRepository {
    /**
     * Defaults to empty maps and null flags, so an instance built with no arguments holds no
     * courses and no permission values.
     */
    data class CoursesCreationDto(
        val existingCourses: Map<String, CourseState> = emptyMap(),
        val aiGenCourses: Map<String, CourseType.ExactLite> = emptyMap(),
        val isAllowedHighEducation: Boolean? = null,
        val isAllowedProCourses: Boolean? = null,
        val isAllowedHighEducationRemoval: Boolean? = null,
        val isAllowedProCoursesRemoval: Boolean? = null,
    )

    /**
     * Each entry in existingCourses is either PENDING or ADDED; there is no third state.
     */
    enum class CourseState {
        PENDING,
        ADDED
    }

    val courseCreationState: StateFlow<CoursesCreationDto>
    /**
     * The property is nullable and can be reassigned, so check it before invoking. It suspends and
     * maps a set of string ids to a Boolean.
     */
    var wizardCallback: (suspend (Set<String>) -> Boolean)?

    suspend fun setExistingCourses(courses: Set<CourseType>)
    suspend fun addExistingCourses(ids: Set<String>)
    /**
     * Every flag defaults to null, so a caller can pass only the flags it names.
     */
    suspend fun setAllowCourseCreation(
        isAllowedHighEducation: Boolean? = null,
        isAllowedProCourses: Boolean? = null,
        isAllowedHighEducationRemoval: Boolean? = null,
        isAllowedProCoursesRemoval: Boolean? = null,
    )
    suspend fun setPendingCourse(id: String)
    suspend fun tryAddCourse(id: String, result: Boolean, userId: String)
    suspend fun tryDeleteCourse(id: String, result: Boolean, userId: String)
    suspend fun getAddedCourseIds(userId: String): Set<CourseType>
    suspend fun requestAllowCourseCreation(
        channelId: String,
        type: ChannelContentSource
    ): Boolean
    suspend fun requestAllowCourseRemoval(
        channelId: String,
        type: ChannelContentSource
    ): Boolean
}
