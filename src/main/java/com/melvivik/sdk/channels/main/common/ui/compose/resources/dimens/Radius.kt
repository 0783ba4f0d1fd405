package com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.R

/**
 * Corner radii for rounded shapes. Getters are composable, so read these only during composition.
 */
internal object Radius {

    val tiny: Dp
        @Composable
        get() = 2.dp

    val small: Dp
        @Composable
        get() = 4.dp

    val medium: Dp
        @Composable
        get() = 8.dp

    val large: Dp
        @Composable
        get() = 16.dp

    val button: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.button_corner_radius)
}
