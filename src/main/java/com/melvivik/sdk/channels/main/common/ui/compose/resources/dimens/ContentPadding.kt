/*
 * Content padding values for composition, where the "Less" variants come from dimension resources
 * and can differ by resource qualifier, while Horizontal and Vertical reuse fixed Padding values.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp

import com.melvivik.sdk.channels.main.R

internal object ContentPadding {
    val LessHorizontal: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.horizontal_circle_padding)

    val Horizontal: Dp
        @Composable
        get() = Padding.dp16

    val Vertical: Dp
        @Composable
        get() = Padding.dp24

    val LessVertical: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.vertical_circle_padding)

}
