/*
 * Gives callers access to course study data by wrapping the progress, TOC selection and course
 * permission repositories and the current-user lookup. Most methods pass their arguments straight
 * to one repository. getAddedCourseIds looks up the current user first. openCourseCreationWizard
 * stores a callback on the permission repository before it starts the wizard activity, so the
 * repository holds that callback as shared state. getExistingCoursesFlow turns the repository's
 * course creation state into a StateFlow of course ids.
 */
package com.melvivik.sdk.channels.main.features.coursestudy

import android.content.Context
import com.melvivik.sdk.channels.base.models.channels.dto.tocselection.TOCSelectionItem
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.CourseType
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import com.melvivik.sdk.channels.main.features.coursecreationwizard.CourseCreationWizardActivity
import com.melvivik.sdk.channels.repositories.channels.coursestudy.tocselection.TOCSelectionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class CourseStudyInterface internal constructor(
    private val coursePermissionInfoProvider: CoursePermissionInfoRepository,
    private val tocSelectionProvider: TOCSelectionRepository,
    private val channelProgressRepository: ChannelProgressRepository,
    private val getUserUseCase: GetUserUseCase,
) {

    suspend fun getProgress(type: ContentSource): ActivationType =
        channelProgressRepository.getProgress(type)

    suspend fun getCurrentTOCSelection(channelId: String): TOCSelectionItem? =
        tocSelectionProvider.getCurrentTOCSelection(channelId)

    suspend fun setTOCSelection(item: TOCSelectionItem) {
        tocSelectionProvider.setTOCSelection(item)
    }

    fun hasProgress(channelId: String): Boolean {
        return channelProgressRepository.hasProgress(channelId)
    }

    suspend fun getAddedCourseIds(): Set<CourseType> {
        // With no current user, or a user whose id is null, the lookup uses an empty id instead of
        // failing.
        val currentUserId = getUserUseCase.invoke()
            ?.id.orEmpty()
        return coursePermissionInfoProvider.getAddedCourseIds(currentUserId)
    }

    suspend fun setExistingCourses(courses: Set<CourseType>) {
        coursePermissionInfoProvider.setExistingCourses(courses = courses)
    }

    suspend fun addExistingCourses(ids: Set<String>) {
        coursePermissionInfoProvider.addExistingCourses(ids = ids)
    }

    fun openCourseCreationWizard(context: Context, callback: suspend (coursesIds: Set<String>) -> Boolean) {
        // Assigned before startActivity so the callback is already on the repository when the
        // wizard activity begins.
        coursePermissionInfoProvider.wizardCallback = callback
        val intent = CourseCreationWizardActivity.newIntent(context)
        context.startActivity(intent)
    }

    /**
     * Example: existingCourses {a to ADDED, b to another state} and aiGenCourses keys {c} give {a,
     * c}. The set union also collapses an id that appears in both maps. Lazily starts collecting
     * on the first subscriber and emits an empty set until the first mapped value arrives.
     */
    fun getExistingCoursesFlow(scope: CoroutineScope): StateFlow<Set<String>> =
        coursePermissionInfoProvider.courseCreationState
            .map { courses ->
                courses.existingCourses.filterValues { it == CoursePermissionInfoRepository.CourseState.ADDED } // existing courses - which are already added
                    .keys + courses.aiGenCourses.keys // ai courses
            }
            .stateIn(scope, SharingStarted.Lazily, emptySet())

}
