/*
 * Holds one fixed composable lambda that draws CourseSetupErrorAlertDialog inside a Box stretched
 * to full width.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsCourseSetupErrorAlertDialog {

    internal val lambda_1 : @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The first argument is passed by position as an empty lambda, and the modifier is a
            // plain Modifier.
            CourseSetupErrorAlertDialog(
                {},
                modifier = Modifier
            )
        }
    }
}
