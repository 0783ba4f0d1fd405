package com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.R

/**
 * Icon and thumbnail sizes. Getters are composable, so read these only during composition.
 */
internal object IconSize {

    val small: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.icon_size_small)

    val medium: Dp
        @Composable
        get() = dimensionResource(id = R.dimen.icon_size_medium)

    val menu: Dp
        @Composable
        get() = 24.dp

    val tutor: Dp
        @Composable
        get() = 24.dp

    /**
     * Sizes of the asset cards and author header on the channel content screens.
     */
    object ChannelContent {

        val videoAssetWidth: Dp
            @Composable
            get() = 240.dp

        val videoAssetHeight: Dp
            @Composable
            get() = 135.dp

        val practiceAssetWidth: Dp
            @Composable
            get() = 240.dp

        val authorHeaderHeight: Dp
            @Composable
            get() = 56.dp

        val videoAuthorAvatarSize: Dp
            @Composable
            get() = 32.dp
    }
}
