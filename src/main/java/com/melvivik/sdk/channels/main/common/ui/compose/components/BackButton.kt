/*
 * Draws a back-arrow icon button that passes clicks to onClick, is white by default and carries a
 * localized accessibility label.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dratetia.aquila.media.R

@Composable
internal fun BackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    tint: Color = Color.White
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled
    ) {
        // The arrow drawable comes from the channels module's R class, while the label comes from
        // the imported media R class.
        Icon(
            painter = painterResource(id = com.melvivik.sdk.channels.main.R.drawable.ic_arrow_left),
            contentDescription = stringResource(id = R.string.a11y_back),
            tint = tint
        )
    }
}
