/*
 * Draws a button filled with a color gradient and a centered text label, shaped by a clip.
 * TopBarButton is a preset: it fixes the size, the text style and three resource colors, then
 * hands all drawing to GradientButton. GradientButton builds a brush from the color list, clips a
 * Box to the given shape, paints the brush behind it and centers the label inside.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

@Composable
fun TopBarButton(
    @StringRes
    title: Int,
    modifier: Modifier = Modifier,
    action: () -> Unit
) {
    // The caller's modifier goes to the label, not the button box, so the box always keeps the
    // fixed top bar action size. With the default horizontal gradient, the three colors run left
    // to right as start, middle, end.
    GradientButton(
        modifier = Modifier.size(ElementSize.topBarActionButtonSize),
        textModifier = modifier.then(Modifier.padding(top = Padding.dp2)),
        textStyle = MaterialTheme.typography.body2,
        label = stringResource(id = title),
        colorList = listOf(
            colorResource(id = R.color.btnStartColor),
            colorResource(id = R.color.btnMiddleColor),
            colorResource(id = R.color.btnEndColor)
        ),
        action = { action() }
    )
}

@Composable
fun GradientButton(
    modifier: Modifier = Modifier,
    buttonShape: Shape = CircleShape,
    textModifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.button,
    textColor: Color = getPearsonChannelsColors().brandBoldOnBackground,
    label: String,
    colorList: List<Color>,
    enabled: Boolean = true,
    isHorizontalGradient: Boolean = true,
    action: () -> Unit
) {
    // Without a horizontal gradient the colors run along the default linear (diagonal) direction
    val brush = if (isHorizontalGradient) Brush.horizontalGradient(colorList) else Brush.linearGradient(colorList)
    // Clipping comes before background so the gradient fills only the shape. The click target
    // stays active when enabled is false; only the call to action is skipped.
    Box(
        modifier = modifier
            .clip(buttonShape)
            .background(brush)
            .clickable { if (enabled) action() },
        contentAlignment = Alignment.Center
    ) {
        // textAlign centers lines within the label's own width, while contentAlignment on the Box
        // centers the label within the button.
        Text(
            text = label,
            modifier = textModifier,
            color = textColor,
            textAlign = TextAlign.Center,
            style = textStyle
        )
    }
}
