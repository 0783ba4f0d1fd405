package com.melvivik.sdk.channels.main.features.channel.channels.usecase

import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState

/**
 * Builds the analytics parameters for the L2 study screen from the activation, the selected course
 * and the screen state. An empty map means nothing is tracked.
 */
class GetL2ScreenEventConfigUseCase {
  operator fun invoke(activation: Activation, coursePojo: CoursePojo?, state: ChannelsScreenState): Map<String, String> {
    // If not loaded, then don't track anything
    val stateData = state as? ChannelsScreenState.ChannelsScreenDataState ?: return emptyMap()
    // When coursePojo is null the lookup key is null, so this stays false unless the map holds an
    // entry for a null key.
    val isAddButtonClicked = stateData.addButtonsState[coursePojo?.courseName] == CoursePermissionInfoRepository.CourseState.ADDED
    // This splits the branches below: the first three cover users without an activation, and the
    // rest only see activated users.
    val isNotActivated = activation.activationType.isNoActivation

    // Courses the user has added
    val userCourses = stateData.courses.filter { stateData.addButtonsState[it.courseName] == CoursePermissionInfoRepository.CourseState.ADDED }
    // The first matching branch wins. With no activation, no added courses and an added selected
    // course, no branch matches and the map is empty. The same happens for an activated type that
    // is not video, practice or audio concept.
    return when {
      // "Study_l2_nocourses": no activation, no courses added by the user and the selected course is not added
      userCourses.isEmpty() && !isAddButtonClicked && isNotActivated -> mapOf(
        "container_configuration" to "Study_l2_nocourses",
        "location_in_app" to "more_subjects"
      )

      // "Study_l2_channelcourses_noactivation": no activation, the user has added courses and the selected course is one of them
      userCourses.isNotEmpty() && isAddButtonClicked && isNotActivated -> mapOf(
        "container_configuration" to "Study_l2_channelcourses_noactivation",
        "location_in_app" to "for_your_courses"
      )

      // "Study_l2_channelcourses_noactivation": no activation, the user has added courses but the selected course is not added
      userCourses.isNotEmpty() && !isAddButtonClicked && isNotActivated -> mapOf(
        "container_configuration" to "Study_l2_channelcourses_noactivation",
        "location_in_app" to "more_subjects"
      )

      // "Study_l2_meaningfullyactivated_": meaningfully activated without a selected course, location: pick up from where you left off
      coursePojo == null && !isNotActivated && activation.activationType.isVideo -> mapOf(
        "container_configuration" to "Study_l2_meaningfullyactivated_video",
        "location_in_app" to "pick_up_from_where_you_left_off",
        "channel_id" to (activation.channelId ?: ""),
        "channel_type" to (activation.channelId ?: "")
      )

      // Reached only if the type is not video. An activation matching several type checks
      // therefore reports video first, then practice, then audio concept.
      coursePojo == null && !isNotActivated && activation.activationType.isPractice -> mapOf(
        "container_configuration" to "Study_l2_meaningfullyactivated_practice",
        "location_in_app" to "pick_up_from_where_you_left_off",
        "channel_id" to (activation.channelId ?: ""),
        "channel_type" to (activation.channelId ?: "")
      )

      coursePojo == null && !isNotActivated && activation.activationType.isAudioConcept -> mapOf(
        "container_configuration" to "Study_l2_meaningfullyactivated_audioconcept",
        "location_in_app" to "pick_up_from_where_you_left_off",
        "channel_id" to (activation.channelId ?: ""),
        "channel_type" to (activation.channelId ?: "")
      )

      // "Study_l2_meaningfullyactivated_": meaningfully activated, selected course added by the user
      coursePojo != null && !isNotActivated && activation.activationType.isVideo && isAddButtonClicked -> mapOf(
        "container_configuration" to "Study_l2_meaningfullyactivated_video",
        "location_in_app" to "for_your_courses"
      )

      // Same type order as the null-course branches. Here the location depends only on whether the
      // selected course is added.
      coursePojo != null && !isNotActivated && activation.activationType.isPractice && isAddButtonClicked -> mapOf(
        "container_configuration" to "Study_l2_meaningfullyactivated_practice",
        "location_in_app" to "for_your_courses"
      )

      coursePojo != null && !isNotActivated && activation.activationType.isAudioConcept && isAddButtonClicked -> mapOf(
        "container_configuration" to "Study_l2_meaningfullyactivated_audioconcept",
        "location_in_app" to "for_your_courses"
      )

      // "Study_l2_meaningfullyactivated_": meaningfully activated, selected course not added by the user
      coursePojo != null && !isNotActivated && activation.activationType.isVideo && !isAddButtonClicked -> mapOf(
        "container_configuration" to "Study_l2_meaningfullyactivated_video",
        "location_in_app" to "more_subjects"
      )

      coursePojo != null && !isNotActivated && activation.activationType.isPractice && !isAddButtonClicked -> mapOf(
        "container_configuration" to "Study_l2_meaningfullyactivated_practice",
        "location_in_app" to "more_subjects"
      )

      coursePojo != null && !isNotActivated && activation.activationType.isAudioConcept && !isAddButtonClicked -> mapOf(
        "container_configuration" to "Study_l2_meaningfullyactivated_audioconcept",
        "location_in_app" to "more_subjects"
      )

      else -> emptyMap<String, String>()
    }
  }
}
