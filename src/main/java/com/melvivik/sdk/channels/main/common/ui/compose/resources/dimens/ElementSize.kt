/*
 * Size values for UI elements, each read through a @Composable getter. Some are fixed dp
 * constants, and others come from dimension or string resources, so they can change with resource
 * qualifiers.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.R

internal object ElementSize {
    /**
     * The string resource must hold a number, for example "1.5" gives 1.5f; any other text makes
     * toFloat throw NumberFormatException.
     */
    val cardRatioSize: Float
        @Composable
        get() = stringResource(R.string.card_ratio_size).toFloat()
    val topBarActionButtonSize: Dp
        @Composable
        get() = 34.dp

    val quoteIndicatorWidth: Dp
        @Composable
        get() = 4.dp

    val ActionMenuMinWidth: Dp
        @Composable
        get() = 180.dp

    val OutlineButtonSize: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.outline_button_height)

    /**
     * This text size is typed as Dp; dpToSp in this package converts such values to sp for text.
     */
    val dialogButtonsTextSize: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.button_dialog_text)

    val dialogButtonsGap: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.dialog_buttos_gap)

    val dialogButtonsHeight: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.dialog_buttos_height)

    val dialogButtonsPadding: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.dialog_buttos_padding)

    val tinyButtonsPadding: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.tiny_buttons_padding)

    val TutorIconMaxHeight: Dp
        @Composable
        get() = 40.dp

    val UserMentionMaxHeight: Dp
        @Composable
        get() = 36.dp

    val ChannelImageMaxHeight: Dp
        @Composable
        get() = 192.dp
}
