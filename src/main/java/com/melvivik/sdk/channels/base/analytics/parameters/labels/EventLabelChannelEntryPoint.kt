/*
 * Event labels for the channel entry point, with separate Auth Home and Unauth Home labels.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelChannelEntryPoint(override val label: String): EventLabel {
    AUTH_HOME(label = "Auth Home"),
    UNAUTH_HOME(label = "Unauth Home"),
    STUDY_L2(label = "Study L2"),
    E_READER(label = "eReader"),
    LIBRARY(label = "Library")
}
