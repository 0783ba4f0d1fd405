package com.melvivik.sdk.channels.main.features.coursecreationwizard

/**
 * View intents emitted by the course creation wizard UI.
 *
 * Responsibilities:
 * - Represents user interactions coming from the Compose screen.
 * - Gets dispatched to [CourseCreationWizardViewModel.onIntent].
 *
 * Intent variants:
 * - [CourseClicked]: a course with the given [channelId] was clicked.
 * - [OnQueryUpdated]: carries the raw search [query] text entered by the user.
 * - [CloseButtonCLicked]: the close button (or back) was pressed.
 * - [DoneButtonClicked]: the done button was pressed.
 * - [OnErrorDialogConfirm]: the error dialog was confirmed.
 */
internal sealed interface CourseCreationWizardIntent {

    class CourseClicked(val channelId: String) : CourseCreationWizardIntent
    /**
     * The query arrives untrimmed, exactly as typed.
     */
    class OnQueryUpdated(val query: String) : CourseCreationWizardIntent
    /**
     * Also dispatched by the activity's back-press callback, so its handling covers both the close
     * button and system back.
     */
    object CloseButtonCLicked : CourseCreationWizardIntent
    object DoneButtonClicked : CourseCreationWizardIntent
    object OnErrorDialogConfirm : CourseCreationWizardIntent
}
