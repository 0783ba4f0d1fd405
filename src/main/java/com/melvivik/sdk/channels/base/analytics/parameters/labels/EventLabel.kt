package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Represents the event labels
 *
 * An event label acts as a label for any arbitrary event
 *
 * property label The label for this event
 * @see EventLabelStudyFlow
 * @see EventLabelAssetComplete
 * @see EventLabelClickSubWall
 * @see EventLabelComments
 * @see EventLabelMyCourseAssetClick
 * @see EventLabelNonAuthPopup
 */
interface EventLabel{
    /**
     * This is free text, and nothing makes it unique across label types.
     */
    val label: String

    companion object {
        /**
         * Every EventLabel type shares this one key, whatever label text it carries.
         */
        const val trackableKey = "event_label"
    }
}
