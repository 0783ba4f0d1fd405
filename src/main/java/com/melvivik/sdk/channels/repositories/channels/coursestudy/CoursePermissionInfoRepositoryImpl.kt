/*
 * Holds the course permission flags and the per-course states in one MutableStateFlow of
 * CoursesCreationDto, and exposes it read-only as courseCreationState. Every public operation runs
 * on the injected dispatcher and changes the state through atomic copy-updates. After changing the
 * course maps, every operation except setPendingCourse calls persistState, which writes the
 * courses to local storage under currentUserId. getAddedCourseIds, tryAddCourse and
 * tryDeleteCourse set that user, so other writers save under whichever user was set last. The
 * permission requests ask the provider and store its answer only in the flag for the requested
 * content source.
 */
package com.melvivik.sdk.channels.repositories.channels.coursestudy

import com.melvivik.sdk.channels.base.models.channels.pojo.AIGenCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.CourseType
import com.melvivik.sdk.channels.base.providers.courses.CoursePermissionInfoProvider
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository.CourseState
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository.CoursesCreationDto
import com.melvivik.sdk.channels.base.storage.course.CoursePermissionLocalStorage
import com.melvivik.sdk.channels.base.storage.course.StoredAiGenCourse
import com.melvivik.sdk.channels.base.storage.course.StoredCourses
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Keeps the course permission state in a state flow and persists added courses per user.
 */
public class CoursePermissionInfoRepositoryImpl(
    private val coursePermissionInfoProvider: CoursePermissionInfoProvider,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val coursePermissionLocalStorage: CoursePermissionLocalStorage,
) : CoursePermissionInfoRepository {

    /**
     * Holds the storage key used before any user is set and whenever a blank user id is passed.
     */
    private companion object {
        @Suppress("PropertyName")
        @Deprecated("")
        private const val DEFAULT_USER_ID = "_default_user_"
    }

    override var wizardCallback: (suspend (courses: Set<String>) -> Boolean)? = null

    /**
     * Each change replaces the whole value with a copy, so collectors see each change as one new
     * immutable snapshot.
     */
    internal val courseFlow = MutableStateFlow(CoursesCreationDto())

    /**
     * Used as the storage key by persistState; starts at the default key.
     */
    private var currentUserId: String = DEFAULT_USER_ID

    /**
     * Force current list inside Storage.
     */
    internal suspend fun persistState() {
        // Keeps the storage key non-blank even if the field was assigned directly.
        val user = currentUserId.ifBlank { DEFAULT_USER_ID }
        val state = courseFlow.value
        // Only ADDED entries are stored, so {a: ADDED, b: PENDING} is saved as just {a}; pending
        // courses never reach storage.
        val existQuestions = state.existingCourses
            .filter { (_, state) -> state == CourseState.ADDED }
            .keys
        val aiGenQuestions = state.aiGenCourses.mapValues { it.value.toStored() }

        coursePermissionLocalStorage.saveCourses(user, StoredCourses(existQuestions, aiGenQuestions))
    }

    /**
     * Merges into the map, so an id already present, even as PENDING, is overwritten to ADDED.
     */
    override suspend fun addExistingCourses(ids: Set<String>) = withContext(dispatcher) {
        courseFlow.update { state ->
            state.copy(
                existingCourses = state.existingCourses + ids.associateWith {
                    CourseState.ADDED
                }
            )
        }
        // Runs after the update so that persistState reads the new value.
        persistState()
    }

    /**
     * Switches to the given user and loads that user's stored courses. It returns their union as
     * CourseType values: an Exact for each regular id and an ExactLite for each AI-generated
     * course.
     */
    override suspend fun getAddedCourseIds(userId: String): Set<CourseType> = withContext(dispatcher) {
        currentUserId = userId.ifBlank { DEFAULT_USER_ID }

        val courses = coursePermissionLocalStorage.loadCourses(currentUserId)

        // Replaces both course maps wholesale but keeps the permission flags, so pending entries
        // and the previous user's courses are discarded.
        courseFlow.value = courseFlow.value.copy(
            existingCourses = courses.regularCourseIds.associateWith {
                CourseState.ADDED
            },
            aiGenCourses = courses.aiGenCourses.mapValues { it.value.toExactLite() },
        )

        (courses.regularCourseIds.map { CourseType.Exact(it) } +
            courses.aiGenCourses.values.map { it.toExactLite() }).toSet()
    }

    override val courseCreationState: StateFlow<CoursesCreationDto>
        get() = courseFlow.asStateFlow()

    /**
     * takeIf gives null for the flag that does not match the type, and setAllowCourseCreation
     * keeps null flags unchanged. For example, PRO_COURSES with the answer false sets
     * isAllowedProCourses to false and leaves isAllowedHighEducation as it was. Any other source
     * type changes no flag but still returns the answer.
     */
    override suspend fun requestAllowCourseCreation(
        channelId: String,
        type: ChannelContentSource,
    ): Boolean = withContext(dispatcher) {
        coursePermissionInfoProvider
            .isAllowedCourseCreation(channelId, type)
            .also {
                setAllowCourseCreation(
                    isAllowedHighEducation = it.takeIf { type == ChannelContentSource.HIGH_EDUCATION },
                    isAllowedProCourses = it.takeIf { type == ChannelContentSource.PRO_COURSES }
                )
            }
    }

    /**
     * Same pattern as the creation request, but the answer is written to the removal flags through
     * named arguments.
     */
    override suspend fun requestAllowCourseRemoval(
        channelId: String,
        type: ChannelContentSource,
    ): Boolean = withContext(dispatcher) {
        coursePermissionInfoProvider
            .isAllowedCourseRemoval(channelId, type)
            .also {
                setAllowCourseCreation(
                    isAllowedHighEducationRemoval = it.takeIf { type == ChannelContentSource.HIGH_EDUCATION },
                    isAllowedProCoursesRemoval = it.takeIf { type == ChannelContentSource.PRO_COURSES }
                )
            }
    }

    /**
     * A null argument means keep the current value, so a flag can be changed but never cleared
     * back to null here.
     */
    override suspend fun setAllowCourseCreation(
        isAllowedHighEducation: Boolean?,
        isAllowedProCourses: Boolean?,
        isAllowedHighEducationRemoval: Boolean?,
        isAllowedProCoursesRemoval: Boolean?,
    ) = withContext(dispatcher) {
        courseFlow.update { state ->
            state.copy(
                isAllowedHighEducation = isAllowedHighEducation ?: state.isAllowedHighEducation,
                isAllowedProCourses = isAllowedProCourses ?: state.isAllowedProCourses,
                isAllowedHighEducationRemoval = isAllowedHighEducationRemoval ?: state.isAllowedHighEducationRemoval,
                isAllowedProCoursesRemoval = isAllowedProCoursesRemoval ?: state.isAllowedProCoursesRemoval
            )
        }
    }

    /**
     * Replaces both maps: Exact entries become ADDED ids, and ExactLite entries are keyed by
     * course id, with the last one winning when ids repeat. Any other CourseType subtype is
     * dropped.
     */
    override suspend fun setExistingCourses(courses: Set<CourseType>) = withContext(dispatcher) {
        courseFlow.update { state ->
            state.copy(
                existingCourses = courses.filterIsInstance<CourseType.Exact>().associate {
                    it.id to CourseState.ADDED
                },
                aiGenCourses = courses.filterIsInstance<CourseType.ExactLite>().associateBy { it.course.id }
            )
        }
        persistState()
    }

    /**
     * Changes memory only and is not persisted; persistState would skip a PENDING entry anyway.
     */
    override suspend fun setPendingCourse(id: String) = withContext(dispatcher) {
        courseFlow.update { state ->
            state.copy(
                existingCourses = state.existingCourses + (id to CourseState.PENDING)
            )
        }
    }

    /**
     * Resolves an add: on success the id becomes ADDED, and on failure the entry is removed
     * entirely instead of being kept as PENDING.
     */
    override suspend fun tryAddCourse(id: String, result: Boolean, userId: String) = withContext(dispatcher) {
        currentUserId = userId.ifBlank { DEFAULT_USER_ID }

        if (result) {
            courseFlow.update { state ->
                state.copy(
                    existingCourses = state.existingCourses + (id to CourseState.ADDED)
                )
            }
        } else {
            courseFlow.update { state ->
                state.copy(
                    existingCourses = state.existingCourses - id
                )
            }
        }
        persistState()
    }

    /**
     * Resolves a delete: on success the id is removed, and on failure it is set to ADDED even if
     * it was not in the map before.
     */
    override suspend fun tryDeleteCourse(id: String, result: Boolean, userId: String) = withContext(dispatcher) {
        currentUserId = userId.ifBlank { DEFAULT_USER_ID }

        if (result) {
            courseFlow.update { state ->
                state.copy(
                    existingCourses = state.existingCourses - (id)
                )
            }
        } else {
            courseFlow.update { state ->
                state.copy(
                    existingCourses = state.existingCourses + (id to CourseState.ADDED)
                )
            }
        }
        persistState()
    }

    /**
     * AIGenCourse takes its arguments by position in the order title, id, thumbnail, so this order
     * must match its constructor.
     */
    private fun StoredAiGenCourse.toExactLite() = CourseType.ExactLite(
        AIGenCourse(title, id, thumbnailUrl)
    )

    /**
     * Maps course.thumbnailURL to the storage field thumbnailUrl, which toExactLite reads back.
     */
    private fun CourseType.ExactLite.toStored() = StoredAiGenCourse(
        id = course.id,
        title = course.title,
        thumbnailUrl = course.thumbnailURL
    )
}
