/*
 * Lists the three display states a course button can take.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy

enum class CourseButtonState {
    PLUS, PENDING, ADDED
}
