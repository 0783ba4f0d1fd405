/*
 * Models the states a channels screen can be in: loading, failed with a throwable, or showing
 * course data. The data states share course lists, a map of add-button states keyed by course id,
 * and the content source through an abstract base, whose helper checks read those shared fields.
 * The two concrete data states are data classes, so copies and equality cover every constructor
 * field they redeclare.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.state.BaseState

sealed class ChannelsScreenState : BaseState {
    object ChannelsScreenLoadingState : ChannelsScreenState()
    /**
     * A plain class rather than a data class, so two error states are equal only when they are the
     * same instance.
     */
    class ChannelsScreenErrorState(val t: Throwable) : ChannelsScreenState()

    /**
     * The properties are open so that each subclass overrides them, and reads return the
     * subclass's values rather than the copies passed up to this constructor.
     */
    sealed class ChannelsScreenDataState(
        open val channelSection: ChannelContentSource,
        open val allCourses: List<CoursePojo> = emptyList(),
        open val courses: List<CoursePojo> = emptyList(),
        open val addedCourses: List<CoursePojo> = emptyList(),
        open val availableCourses: List<CoursePojo> = emptyList(),
        open val isAllowedCourseCreation: Boolean = false,
        open val addButtonsState: Map<String, CoursePermissionInfoRepository.CourseState> = emptyMap(),
        open val higherEdLastMeaningFullActivation: Activation = Activation(),
    ) : ChannelsScreenState() {

        /**
         * An id that is missing from the map yields null, so it counts as neither added nor
         * pending.
         */
        fun isCourseAdded(id: String) = addButtonsState[id] == CoursePermissionInfoRepository.CourseState.ADDED

        fun isCoursePending(id: String) = addButtonsState[id] == CoursePermissionInfoRepository.CourseState.PENDING

        fun isHighEducation(): Boolean = channelSection == ChannelContentSource.HIGH_EDUCATION

        /**
         * This state does not redeclare the activation, so it always reads the default
         * Activation().
         */
        data class RelatedCourses(
            override val allCourses: List<CoursePojo> = emptyList(),
            override val channelSection: ChannelContentSource,
            override val courses: List<CoursePojo> = emptyList(),
            override val addedCourses: List<CoursePojo> = emptyList(),
            override val availableCourses: List<CoursePojo> = emptyList(),
            override val isAllowedCourseCreation: Boolean = false,
            override val addButtonsState: Map<String, CoursePermissionInfoRepository.CourseState> = emptyMap(),
        ) : ChannelsScreenDataState(
            channelSection,
            allCourses,
            courses,
            addedCourses,
            availableCourses,
            isAllowedCourseCreation,
            addButtonsState
        )

        /**
         * Adds the list of filters and the chosen filter, which defaults to "All".
         */
        data class FilteredCourses(
            override val allCourses: List<CoursePojo> = emptyList(),
            override val channelSection: ChannelContentSource,
            override val courses: List<CoursePojo> = emptyList(),
            override val addedCourses: List<CoursePojo> = emptyList(),
            override val availableCourses: List<CoursePojo> = emptyList(),
            override val isAllowedCourseCreation: Boolean = false,
            override val addButtonsState: Map<String, CoursePermissionInfoRepository.CourseState> = emptyMap(),
            override val higherEdLastMeaningFullActivation: Activation = Activation(),
            val filters: List<String> = emptyList(),
            val selectedFilter: String = "All",
        ) : ChannelsScreenDataState(
            channelSection,
            allCourses,
            courses,
            addedCourses,
            availableCourses,
            isAllowedCourseCreation,
            addButtonsState
        )
    }
}
