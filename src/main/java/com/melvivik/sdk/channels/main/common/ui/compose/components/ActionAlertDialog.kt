/*
 * Renders a themed Material alert dialog whose content and buttons come entirely from an
 * ActionAlertDialogState. The optional label, the message and an optional loading indicator stack
 * centered in a column. Below them, a centered row holds a cancel button and an action button,
 * each present only when its callback in the state is non-null. The dialog keeps no visibility
 * state of its own: dismissing, cancelling and acting only invoke the state's callbacks, so the
 * caller decides whether it stays on screen.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.dpToSp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.state.ActionAlertDialogState

@Composable
fun ActionAlertDialog(state: ActionAlertDialogState) {
	// The border uses the same RoundedCornerShape as the clip so the outline follows the clipped
	// corners. A dismiss request does nothing when onDismiss is null.
	AlertDialog(
		backgroundColor = getPearsonChannelsColors().brandCommonBackground,
		modifier = Modifier
			.clip(RoundedCornerShape(Radius.medium))
			.border(Border.tiny, getPearsonChannelsColors().brandBorderColorDark, RoundedCornerShape(Radius.medium)),
		onDismissRequest = { state.onDismiss?.invoke() },
		text = {
			Column(
				horizontalAlignment = Alignment.CenterHorizontally,
				modifier = Modifier
					.fillMaxWidth()
			) {
				// Without a label, the message becomes the top line; the message itself is always
				// shown, even when empty.
				state.label?.let {
					Text(
						text = it,
						style = MaterialTheme.typography.h5,
						color = getPearsonChannelsColors().brandMainText
					)
				}
				Text(
					text = state.message,
					style = MaterialTheme.typography.body1,
					color = getPearsonChannelsColors().brandMainText
				)
				// The loading indicator sits below the message while isProgress is true; nothing
				// here disables the buttons in the meantime.
				if (state.isProgress)
					ChannelContentLoading()
			}
		},
		buttons = {
			Row(
				horizontalArrangement = Arrangement.Center,
				verticalAlignment = Alignment.CenterVertically,
				modifier = Modifier
					.fillMaxWidth()
					.padding(Padding.dp16)
			) {
				// Row order sets the layout, so cancel sits left of the action button. The first
				// padding makes the gap outside the border, the last pads the text inside it. With
				// both callbacks null the row is empty but keeps its padding.
				state.onCancel?.let {
					Button(
						onClick = { it() },
						modifier = Modifier
							.padding(horizontal = ElementSize.dialogButtonsGap, vertical = 0.dp)
							.clip(RoundedCornerShape(Radius.button))
							.border(
								Border.button,
								getPearsonChannelsColors().buttonBorderGrey,
								RoundedCornerShape(Radius.button)
							)
							.padding(horizontal = ElementSize.dialogButtonsPadding, vertical = 0.dp)
							.height(ElementSize.dialogButtonsHeight)
					) {
						Text(
							text = stringResource(R.string.dialog_cancel_button_label),
							color = getPearsonChannelsColors().brandMainText,
							fontSize = dpToSp(ElementSize.dialogButtonsTextSize)
						)
					}
				}
				// Same chain as the cancel button, plus a gradient background placed after clip so
				// it fills only the rounded shape.
				state.onAction?.let {
					Button(
						onClick = { it() },
						modifier = Modifier
							.padding(horizontal = ElementSize.dialogButtonsGap, vertical = 0.dp)
							.clip(RoundedCornerShape(Radius.button))
							.border(
								Border.button,
								getPearsonChannelsColors().buttonBorderGrey,
								RoundedCornerShape(Radius.button)
							)
							.background(
								Brush.horizontalGradient(
									listOf(
										getPearsonChannelsColors().btnStartColor,
										getPearsonChannelsColors().btnMiddleColor,
										getPearsonChannelsColors().btnEndColor
									)
								)
							)
							.padding(horizontal = ElementSize.dialogButtonsPadding, vertical = 0.dp)
							.height(ElementSize.dialogButtonsHeight)
					) {
						// The OK label is uppercased at runtime, while the cancel label is shown
						// as stored in resources.
						Text(
							text = stringResource(R.string.dialog_ok_button_label).uppercase(),
							color = getPearsonChannelsColors().defaultButtonText,
							fontSize = dpToSp(ElementSize.dialogButtonsTextSize)
						)
					}
				}
			}
		}
	)
}
