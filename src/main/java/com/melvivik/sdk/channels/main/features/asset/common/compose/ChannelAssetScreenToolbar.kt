/*
 * Builds the asset screen's Material TopAppBar: a back button as navigation icon, no title, and
 * position controls as actions. AssetNavigationActionIcons reads a 1-based position and a total
 * from AssetPositionInAssets and forwards clicks to the callbacks in AssetToolbarActions. It takes
 * an optional tint, so another toolbar can reuse the same controls with its own colour.
 */
package com.melvivik.sdk.channels.main.features.asset.common.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color

/**
 * Top bar of an asset screen: back, then "position / total" with previous and next buttons.
 * Previous is off on the first asset and next on the last.
 */
@Composable
internal fun ChannelAssetScreenToolbar(
    actions: AssetToolbarActions,
    positionInAssets: AssetPositionInAssets,
) {
    // The title slot is left empty; the position text lives in the actions slot with the arrows.
    TopAppBar(
        title = {},
        navigationIcon = {
            IconButton(onClick = actions.onBackButtonClick) {
                // The back button is always enabled and calls the screen's back handler directly.
                Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
            }
        },
        actions = {
            AssetNavigationActionIcons(
                assetToolbarActions = actions,
                assetPositionInAssets = positionInAssets,
                alternativeToolbarTintColor = null,
            )
        },
    )
}

/**
 * Lays out previous arrow, "position / total" and next arrow in one row. Example: position 1 of 5
 * disables previous only, 5 of 5 disables next only, and 1 of 1 disables both.
 */
@Composable
internal fun AssetNavigationActionIcons(
    assetToolbarActions: AssetToolbarActions,
    assetPositionInAssets: AssetPositionInAssets,
    alternativeToolbarTintColor: Color?,
) {
    // With null, each icon falls back to the ambient content colour at the ambient alpha, the
    // colour the surrounding app bar provides.
    val tint = alternativeToolbarTintColor
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(
            onClick = assetToolbarActions.onPreviousButtonClick,
            enabled = assetPositionInAssets.assetPosition > 1,
        ) {
            Icon(
                Icons.Filled.KeyboardArrowLeft,
                contentDescription = "Previous",
                tint = tint ?: LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
            )
        }
        // Shows the raw numbers, for example "3 / 12", with no range check on either value.
        Text("${assetPositionInAssets.assetPosition} / ${assetPositionInAssets.assets}")
        IconButton(
            onClick = assetToolbarActions.onNextButtonClick,
            enabled = assetPositionInAssets.assetPosition < assetPositionInAssets.assets,
        ) {
            Icon(
                Icons.Filled.KeyboardArrowRight,
                contentDescription = "Next",
                tint = tint ?: LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
            )
        }
    }
}
