/*
 * Shows a course-setup error alert with a single confirm action. The title, text and button label
 * come from string resources. ChannelsAlertDialog gets no dismiss label and an empty dismiss
 * callback, and taps outside do not close the dialog. That leaves onConfirmButtonClick as the
 * caller's way to react.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.window.DialogProperties
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsAlertDialog
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme

@Composable
fun CourseSetupErrorAlertDialog(
    onConfirmButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Passing null as dismissButtonText together with an empty onDismissButtonClick gives the
    // dialog no working dismiss action.
    ChannelsAlertDialog(
        modifier = modifier,
        title = stringResource(id = R.string.course_creation_wizard_alert_dialog_error_title),
        text = stringResource(id = R.string.course_creation_wizard_alert_dialog_error_text),
        confirmButtonText = stringResource(id = R.string.course_creation_wizard_alert_dialog_error_button_text),
        onConfirmButtonClick = onConfirmButtonClick,
        dismissButtonText = null,
        onDismissButtonClick = {},
        properties = DialogProperties(dismissOnClickOutside = false)
    )
}

/**
 * Wrapping the preview in PearsonChannelsTheme lets the theme colours resolve, and
 * PreviewLightDark renders it in both modes.
 */
@Preview(showSystemUi = true)
@PreviewLightDark
@Composable
private fun CourseSetupErrorAlertDialogPreview() {
    PearsonChannelsTheme {
        CourseSetupErrorAlertDialog(onConfirmButtonClick = { })
    }
}
