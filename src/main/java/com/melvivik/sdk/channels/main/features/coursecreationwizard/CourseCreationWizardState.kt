package com.melvivik.sdk.channels.main.features.coursecreationwizard

import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo

/**
 * UI state for the course creation wizard.
 *
 * State variants:
 * - [Init]: initial state before content is ready.
 * - [Content]: main wizard UI state, including:
 *   - [checkedIds]: set of selected course IDs.
 *   - [channels]: list of channels shown in the UI.
 *   - [isBusy]: whether an operation is in progress.
 *   - [error]: optional error to surface in the UI.
 * - [Finished]: terminal state of the wizard.
 *
 * Error values:
 * - [Error.CALLBACK_FAILED]: a callback failed.
 */
sealed interface CourseCreationWizardState {

    object Init : CourseCreationWizardState

    /**
     * Being a data class, Content supports copy() for single-field changes, and states with equal
     * contents compare equal.
     */
    data class Content(
        val checkedIds: Set<String>,
        val channels: List<CoursePojo>,
        val isBusy: Boolean,
        val error: Error?,
    ) : CourseCreationWizardState

    object Finished : CourseCreationWizardState

    /**
     * Content.error is nullable; null stands for no error.
     */
    enum class Error { CALLBACK_FAILED }
}
