/*
 * Provides the SDK's Compose buttons. ChannelsButton chooses between an outlined button and a
 * gradient button, and FilledButton wraps the Material Button and paints a gradient behind its row
 * of content. ChannelsButton adds a dimming alpha and the Button role to the caller's modifier
 * before handing off, and checks enabled before clicking only in the outlined branch.
 * FilledButton's defaults come from three private helpers for the background brush, colors and
 * elevation, and it draws the gradient only when the caller passes no colors. The previews at the
 * end cover default, custom-color and custom-gradient combinations.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

/**
 * Example: isOutlined = false with enabled = false gives a half-transparent gradient button, and
 * both onClick and the enabled flag go on to GradientButton.
 */
@Composable
fun ChannelsButton(
    modifier: Modifier = Modifier,
    buttonShape: Shape = CircleShape,
    isOutlined: Boolean = false,
    textModifier: Modifier = Modifier
        .padding(
            horizontal = Padding.dp16,
            vertical = Padding.dp8
        ),
    textStyle: TextStyle = MaterialTheme.typography.button,
    textColor: Color = pearsonChannelsColors.brandBoldOnBackground,
    label: String = "Button",
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // Use alpha for disabled effect and expose the button role to accessibility
    val buttonModifier = Modifier
        .alpha(if (enabled) 1f else 0.5f)
        .semantics { role = Role.Button }
    // The outlined branch receives no `buttonShape`, `textColor` or `enabled`. A disabled state
    // shows there only through the 0.5 alpha, and its clicks are ignored.
    if (isOutlined) {
        // The caller's modifier comes first in the chain, so its size or padding applies before
        // the alpha and semantics added here.
        OutlinedChannelsButton(
            modifier = modifier.then(buttonModifier),
            text = label,
            textModifier = textModifier,
            textStyle = textStyle,
            onClick = { if (enabled) onClick() }
        )
    } else {
        // Arguments are positional, so their order must match GradientButton's parameter list. The
        // three gradient stops are read from color resources here rather than from the theme.
        GradientButton(
            modifier.then(buttonModifier),
            buttonShape,
            textModifier,
            textStyle,
            textColor,
            label,
            listOf(
                colorResource(R.color.btnStartColor),
                colorResource(R.color.btnMiddleColor),
                colorResource(R.color.btnEndColor)
            ),
            enabled
        ) { onClick() }
    }
}

/**
 * Uses fixed 25 dp rounded corners and a 1 dp themed border. The text takes the Material primary
 * color as its content color unless textStyle sets a color of its own.
 */
@Composable
fun OutlinedChannelsButton(
    modifier: Modifier = Modifier,
    text: String,
    textModifier: Modifier,
    textStyle: TextStyle,
    onClick: () -> Unit = {}
) {
    // onClick is passed straight through and this Material button keeps its default enabled state.
    // Blocking clicks happens only in ChannelsButton's wrapping lambda.
    OutlinedButton(
        modifier = modifier,
        shape = RoundedCornerShape(25.dp),
        onClick = onClick,
        border = BorderStroke(1.dp, pearsonChannelsColors.outlineButtonBorder),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = pearsonChannelsColors.brandBackgroundColor,
            contentColor = MaterialTheme.colors.primary,
        ),
    ) {
        Text(
            text = text,
            modifier = textModifier,
            style = textStyle
        )
    }
}

// Filled button that draws a gradient behind its content unless custom colors are given
@Composable
fun FilledButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = gradientButtonElevation(),
    shape: Shape = RoundedCornerShape(40.dp),
    border: BorderStroke? = null,
    colors: ButtonColors? = null,
    gradient: Brush = gradientButtonBackground(enabled = enabled),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit
) {
    // A null colors falls back to transparent backgrounds so the gradient Box drawn below shows
    // through. The default gradient argument is itself computed from enabled, because Kotlin
    // evaluates default values after the earlier parameters are bound.
    val buttonColors = colors ?: gradientButtonColors()
    // contentPadding is set to zero here so the gradient Box reaches the button's edges. The
    // caller's padding is applied inside the Row instead.
    androidx.compose.material.Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        elevation = elevation,
        shape = shape,
        border = border,
        colors = buttonColors,
        contentPadding = PaddingValues()
    ) {
        // Tests the raw colors argument, not buttonColors. Any caller-supplied ButtonColors, even
        // Material defaults, turns the gradient off, and the gradient argument is then unused.
        if (colors == null) {
            // fillMaxWidth stretches the brush across the button, and Center places the Row inside
            // the Box.
            Box(
                modifier = Modifier
                    .background(gradient)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Reuses the caller's RowScope lambda as the Row's content, with items placed from
                // the start edge and aligned to the top.
                Row(
                    content = content,
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.padding(contentPadding)
                )
            }
        } else {
            // Content runs directly in the Material Button's own row, with no gradient behind it.
            content()
        }
    }
}

// Gradient background, dimmed when the button is disabled
@Composable
private fun gradientButtonBackground(enabled: Boolean): Brush {
    // The choice follows the enabled argument FilledButton passes, so a disabled button gets the
    // second, dimmer brush while its Button background stays transparent.
    return if (enabled)
        Brush.linearGradient(
            colors = listOf(
                Color(0xFFE49D2D),
                Color(0xFFEA0B7E),
                Color(0xFF851B4A)
            )
        )
    else
        Brush.linearGradient(
            colors = listOf(
                Color(0x32E49D2D),
                Color(0x32EA0B7E),
                Color(0x32851B4A)
            )
        )
}

// Colors for the gradient button
@Composable
private fun gradientButtonColors(): ButtonColors {
    // The background is transparent in both states so the Button surface never hides the gradient.
    // Only the content color changes when disabled.
    return ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = Color(0xFFFEFFFE),
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = Color(0x32FEFFFE)
    )
}

// Elevation for the gradient button
@Composable
private fun gradientButtonElevation(): ButtonElevation {
    // Resting and disabled elevation are zero, so a shadow appears only on interaction: 8 dp when
    // pressed, 4 dp on hover or focus.
    return ButtonDefaults.elevation(
        defaultElevation = 0.dp,
        pressedElevation = 8.dp,
        disabledElevation = 0.dp,
        hoveredElevation = 4.dp,
        focusedElevation = 4.dp
    )
}

// Preview Filled "Default defaultColors"
@ChannelsPreview
@Composable
private fun FilledButtonDefaultEnabledPreview() {
    // colors is null, so this renders the gradient path with the default brush and elevation.
    FilledButton(
        onClick = {},
        modifier = Modifier
            .size(width = 240.dp, height = 40.dp),
        enabled = true
    ) {
        Text(
            text = "Submit Feedback",
            color = Color.White
        )
    }
}

@ChannelsPreview
@Composable
private fun FilledButtonDefaultDisabledPreview() {
    // Shows the disabled brush. The Text sets its own white color, so the disabled content color
    // from gradientButtonColors does not show here.
    FilledButton(
        onClick = {},
        modifier = Modifier
            .size(width = 240.dp, height = 40.dp),
        enabled = false
    ) {
        Text(
            text = "Submit Feedback",
            color = Color.White
        )
    }
}

// Preview Filled "Custom defaultColors"
@ChannelsPreview
@Composable
private fun FilledButtonCustomEnabledPreviews() {
    // A non-null colors skips the gradient, so this shows a plain Material button with a 2 dp
    // primary border.
    FilledButton(
        onClick = {},
        modifier = Modifier
            .size(width = 240.dp, height = 40.dp),
        enabled = true,
        shape = MaterialTheme.shapes.small,
        border = BorderStroke(
            width = 2.dp,
            color = MaterialTheme.colors.primary
        ),
        colors = ButtonDefaults.buttonColors(),
    ) {
        Text(
            text = "Submit Feedback",
            color = Color.White
        )
    }
}

@ChannelsPreview
@Composable
private fun FilledButtonCustomDisabledPreviews() {
    // enabled comes after colors in the call, and the default gradient is still computed from
    // false. It is never drawn, because colors is set.
    FilledButton(
        onClick = {},
        modifier = Modifier
            .size(width = 240.dp, height = 40.dp),
        shape = MaterialTheme.shapes.small,
        border = BorderStroke(
            width = 2.dp,
            color = MaterialTheme.colors.onSurface,
        ),
        colors = ButtonDefaults.buttonColors(), enabled = false
    ) {
        Text(
            text = "Submit Feedback",
            color = Color.White
        )
    }
}

@ChannelsPreview
@Composable
private fun FilledButtonCustomGradientPreviews() {
    // colors stays null, so the supplied two-stop brush replaces the default while the elevation
    // and transparent colors keep their defaults.
    FilledButton(
        onClick = {},
        modifier = Modifier
            .size(width = 240.dp, height = 40.dp),
        enabled = true,
        gradient = Brush.linearGradient(
            colors = listOf(
                Color(0xFF00BCD4),
                Color(0xFF5F0C48)
            )
        )
    ) {
        Text(
            text = "Submit Feedback",
            color = Color.White
        )
    }
}

@ChannelsPreview
@Composable
private fun ChannelsButtonPreview() {
    // Only a size is given, so the label defaults to "Button" and the non-outlined GradientButton
    // branch is used.
    ChannelsButton(
        modifier = Modifier
            .size(width = 240.dp, height = 40.dp)
    )
}
