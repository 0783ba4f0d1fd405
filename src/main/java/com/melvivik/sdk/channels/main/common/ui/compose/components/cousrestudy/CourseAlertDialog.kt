/*
 * Turns the content screen's nullable alert dialog state into one of two confirmation dialogs, an
 * add dialog and a remove dialog, both built on ChannelsAlertDialog from string resources. The
 * confirm callback gets a Boolean that tells the caller which dialog was confirmed, so one handler
 * can serve both. The dismiss callback is passed through unchanged. Two private previews draw the
 * same dialogs with empty callbacks for design tooling.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsAlertDialog
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentAlertDialogState

@Composable
fun CourseAlertDialog(
    state: ChannelContentAlertDialogState?,
    onConfirmButtonClick: (isFav: Boolean) -> Unit,
    onDismissButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A null state, or any state other than the two below, draws nothing. Clearing the state is
    // therefore what hides the dialog.
    when (state) {
        // Confirming here calls the handler with true. Tapping outside does not close the dialog,
        // so the user must pick a button or press back, which keeps its default dismiss behaviour.
        ChannelContentAlertDialogState.CREATE_COURSE -> {
            ChannelsAlertDialog(
                modifier = modifier,
                title = stringResource(id = R.string.course_creation_alert_dialog_add_title),
                text = stringResource(id = R.string.course_creation_alert_dialog_add_text),
                confirmButtonText = stringResource(id = R.string.course_creation_alert_dialog_button_add_text),
                onConfirmButtonClick = { onConfirmButtonClick(true) },
                dismissButtonText = stringResource(id = R.string.course_creation_alert_dialog_button_cancel_text),
                onDismissButtonClick = onDismissButtonClick,
                properties = DialogProperties(dismissOnClickOutside = false),
            )
        }
        // Confirming here calls the handler with false. The cancel label and the outside-tap rule
        // are the same as in the add dialog.
        ChannelContentAlertDialogState.DELETE_COURSE -> {
            ChannelsAlertDialog(
                modifier = modifier,
                title = stringResource(id = R.string.course_creation_alert_dialog_remove_title),
                text = stringResource(id = R.string.course_creation_alert_dialog_remove_text),
                confirmButtonText = stringResource(id = R.string.course_creation_alert_dialog_button_remove_text),
                onConfirmButtonClick = { onConfirmButtonClick(false) },
                dismissButtonText = stringResource(id = R.string.course_creation_alert_dialog_button_cancel_text),
                onDismissButtonClick = onDismissButtonClick,
                properties = DialogProperties(dismissOnClickOutside = false),
            )
        }
        else -> {}
    }
}


/**
 * Unlike the live dialogs, the previews also turn off back-press dismissal and the platform
 * default width, and their callbacks do nothing.
 */
@Preview(showBackground = false, widthDp = 320, heightDp = 350)
@Composable
private fun CreateCourseAlertDialogPreview() {
    PearsonChannelsTheme {
        ChannelsAlertDialog(
            modifier = Modifier,
            title = stringResource(id = R.string.course_creation_alert_dialog_add_title),
            text = stringResource(id = R.string.course_creation_alert_dialog_add_text),
            confirmButtonText = stringResource(id = R.string.course_creation_alert_dialog_button_add_text),
            onConfirmButtonClick = { },
            dismissButtonText = stringResource(id = R.string.course_creation_alert_dialog_button_cancel_text),
            onDismissButtonClick = { },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false),
        )
    }
}

/**
 * Uses the same texts as the remove branch of CourseAlertDialog and calls ChannelsAlertDialog
 * directly, so no state value is needed.
 */
@Preview(showBackground = false, widthDp = 320, heightDp = 350)
@Composable
private fun DeleteCourseAlertDialogPreview() {
    PearsonChannelsTheme {
        ChannelsAlertDialog(
            modifier = Modifier,
            title = stringResource(id = R.string.course_creation_alert_dialog_remove_title),
            text = stringResource(id = R.string.course_creation_alert_dialog_remove_text),
            confirmButtonText = stringResource(id = R.string.course_creation_alert_dialog_button_remove_text),
            onConfirmButtonClick = { },
            dismissButtonText = stringResource(id = R.string.course_creation_alert_dialog_button_cancel_text),
            onDismissButtonClick = { },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false),
        )
    }
}
