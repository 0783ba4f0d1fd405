/*
 * Supplies one sample ActionAlertDialogState, with a label and message but no callbacks and no
 * progress, for Compose previews of the dialog.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.melvivik.sdk.channels.main.common.ui.state.ActionAlertDialogState

private class ActionAlertDialogStateProvider : PreviewParameterProvider<ActionAlertDialogState> {
	override val values: Sequence<ActionAlertDialogState> = listOf(
		ActionAlertDialogState(
			label = "Label",
			message = "Message",
			isProgress = false
		),
	).asSequence()
}
