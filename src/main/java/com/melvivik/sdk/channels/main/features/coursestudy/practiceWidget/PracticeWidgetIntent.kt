/*
 * Defines the intents the practice widget's view model accepts: opening the full component, or
 * reloading with a course study config.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget

import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyContainer

internal sealed interface PracticeWidgetIntent {

    object OpenFullComponentIntent : PracticeWidgetIntent

    class OnReloadIntent(val config: CourseStudyContainer.Config) : PracticeWidgetIntent
}
