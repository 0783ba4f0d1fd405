/*
 * Shows a full-width bordered toolbar row of seven text-labelled buttons, wired to the bold,
 * italic, underline, strikethrough, quote, attachments and insert-link callbacks. Each button only
 * forwards its click to the matching callback. The panel keeps no formatting state, so the caller
 * decides what each action does. Every callback defaults to an empty lambda, so a button whose
 * callback is left out still renders and takes taps but does nothing. Labels are read from string
 * resources.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

@Composable
fun RichTextPanel(
    modifier: Modifier = Modifier,
    onBoldClick: () -> Unit = {},
    onItalicClick: () -> Unit = {},
    onUnderlineClick: () -> Unit = {},
    onStrikeThroughClick: () -> Unit = {},
    onQuoteClick: () -> Unit = {},
    onAttachmentsClick: () -> Unit = {},
    onInsertLinkClick: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(color = pearsonChannelsColors.brandCommonBackground)
            .border(
                width = Border.tiny,
                color = pearsonChannelsColors.brandBorderColorDark,
                shape = RoundedCornerShape(Radius.small)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Buttons appear left to right in declaration order. IconButton gives each text label a
        // minimum touch target.
        IconButton(
            onClick = onBoldClick
        ) {
            Text(text = stringResource(id = R.string.b))
        }
        IconButton(
            onClick = onItalicClick
        ) {
            Text(text = stringResource(id = R.string.i))
        }
        IconButton(
            onClick = onUnderlineClick
        ) {
            Text(text = stringResource(id = R.string.u))
        }
        IconButton(
            onClick = onStrikeThroughClick
        ) {
            Text(text = stringResource(id = R.string.s))
        }
        IconButton(
            onClick = onQuoteClick
        ) {
            Text(text = stringResource(id = R.string.quote))
        }
        IconButton(
            onClick = onAttachmentsClick
        ) {
            Text(text = stringResource(id = R.string.at))
        }
        IconButton(
            onClick = onInsertLinkClick
        ) {
            Text(text = stringResource(id = R.string.link))
        }

    }
}
