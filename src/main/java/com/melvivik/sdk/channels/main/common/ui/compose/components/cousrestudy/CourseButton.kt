/*
 * Renders a small course action control whose look follows a state value: a round plus button, a
 * progress spinner, or a pill with a check mark and text. CourseButton passes buttonState to
 * AnimatedContent, which animates from one private composable to another whenever the value
 * changes. The caller owns that state and must move it forward in response to onClick, since
 * nothing here changes it. The plus button ignores repeat taps for one second. SourceLabel is a
 * separate fixed-size pill that shows caller-supplied text in the same style but is always
 * disabled.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.HorizontalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandMainBackgroundDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import kotlinx.coroutines.delay

/**
 * Fixed 90x32 dp pill for the added state. Its enabled and disabled colors are identical, so
 * changing enabled affects whether taps reach onClick rather than the colors.
 */
@Composable
private fun AddedButton(
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    useLocalizedText: Boolean = true,
) {
    // Zero content padding lets the row start at the button's left edge, so the icon sits flush
    // inside the rounded border.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .height(32.dp)
            .width(90.dp),
        enabled = enabled,
        shape = RoundedCornerShape(32.dp),
        border = BorderStroke(1.dp, pearsonChannelsColors.outlineBorderColorDisabled),
        colors =
            ButtonDefaults.buttonColors(
                backgroundColor = brandMainBackgroundDark,
                contentColor = pearsonChannelsColors.brandTopicTitleColor,
                disabledBackgroundColor = brandMainBackgroundDark,
                disabledContentColor = pearsonChannelsColors.brandTopicTitleColor,
            ),
        contentPadding = PaddingValues(0.dp),
    ) {
        // Filling the width with Start arrangement keeps the icon and text left-aligned; if the
        // text is wider than the remaining space, maxLines = 1 keeps it to a single line.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_check),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(16.dp),
                colorFilter = ColorFilter.tint(pearsonChannelsColors.brandTopicTitleColor),
            )
            HorizontalSpacer(4.dp)
            // useLocalizedText picks one of two string resources; the default, true, uses the
            // channel widget string and false uses the hero string.
            Text(
                text =
                    if (useLocalizedText) {
                        stringResource(R.string.channel_widget_button_add_disabled_state_text)
                    } else {
                        stringResource(R.string.hero_button_add_disabled_state_text)
                    },
                maxLines = 1,
                style =
                    MaterialTheme.typography.button.copy(
                        fontSize = 14.sp,
                        lineHeight = 24.sp,
                        letterSpacing = 0.28.sp,
                        fontWeight = FontWeight.Medium,
                    ),
            )
        }
    }
}

/**
 * Public entry point. onDisabledClick is nullable but has no default, so every caller must pass
 * it; null becomes a no-op. onClick is used only in the PLUS state, while isEnabled and
 * useLocalizedText apply only to ADDED.
 */
@Composable
fun CourseButton(
    onClick: () -> Unit,
    buttonState: CourseButtonState,
    modifier: Modifier = Modifier,
    onDisabledClick: (() -> Unit)?,
    useLocalizedText: Boolean = true,
    isEnabled: Boolean = true,
) {
    // The caller's modifier goes on the animated container, and each child gets a plain Modifier,
    // so outside sizing or padding applies to the container and not to the inner button.
    AnimatedContent(
        targetState = buttonState,
        modifier = modifier,
    ) { state ->
        when (state) {
            // Always enabled here; isEnabled is not passed, so the plus button cannot be disabled
            // through CourseButton.
            CourseButtonState.PLUS -> PlusButton(onClick, enabled = true, modifier = Modifier)

            // The pending state shows only a spinner, so taps while pending do nothing.
            CourseButtonState.PENDING -> PendingButton(modifier = Modifier)

            // In the added state, taps go to onDisabledClick, not onClick. Whether they fire at
            // all depends on isEnabled.
            CourseButtonState.ADDED ->
                AddedButton(
                    onClick = onDisabledClick ?: {},
                    modifier = Modifier,
                    enabled = isEnabled,
                    useLocalizedText = useLocalizedText,
                )
        }
    }
}

/**
 * The three previews differ only in buttonState, one for each branch of the when in CourseButton.
 */
@Preview(showBackground = true)
@Composable
private fun CourseButtonPlusPreview() {
    CourseButton(
        onClick = {},
        buttonState = CourseButtonState.PLUS,
        onDisabledClick = {},
    )
}

@Preview(showBackground = true)
@Composable
private fun CourseButtonAddedPreview() {
    CourseButton(
        onClick = {},
        buttonState = CourseButtonState.ADDED,
        onDisabledClick = {},
    )
}

@Preview(showBackground = true)
@Composable
private fun CourseButtonPendingPreview() {
    CourseButton(
        onClick = {},
        buttonState = CourseButtonState.PENDING,
        onDisabledClick = {},
    )
}

/**
 * The spinner is 24 dp, smaller than the 32 dp plus button, so the layout may shift slightly
 * during the animation.
 */
@Composable
private fun PendingButton(modifier: Modifier = Modifier) {
    CircularProgressIndicator(
        modifier =
            modifier
                .size(24.dp),
        color = pearsonChannelsColors.brandTopicTitleColor,
        strokeWidth = 2.dp,
    )
}

/**
 * Round 32 dp plus button that lets through only one tap per second.
 */
@Composable
private fun PlusButton(
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // Remembered inside this composable, so the flag belongs to this instance. It starts over when
    // the plus branch leaves composition and later returns.
    var isClickable by remember { mutableStateOf(true) }

    // The effect restarts each time isClickable changes. Only a change to false waits 1000 ms and
    // re-arms the button. For example, after a tap at 0 ms, further taps until about 1000 ms are
    // ignored, and the next tap after that calls onClick again.
    LaunchedEffect(isClickable) {
        if (!isClickable) {
            delay(1000)
            isClickable = true
        }
    }

    OutlinedButton(
        onClick = {
            if (isClickable) {
                onClick()
                // Cleared after onClick runs, so the first tap always reaches the caller. Any tap
                // during the wait fails the isClickable check.
                isClickable = false
            }
        },
        modifier = modifier.size(32.dp),
        enabled = enabled,
        shape = CircleShape,
        border = BorderStroke(2.dp, pearsonChannelsColors.brandBackgroundColor),
        colors =
            ButtonDefaults.buttonColors(
                backgroundColor = brandMainBackgroundDark,
                contentColor = pearsonChannelsColors.brandTopicTitleColor,
                disabledBackgroundColor = brandMainBackgroundDark,
                disabledContentColor = pearsonChannelsColors.brandTopicTitleColor,
            ),
        contentPadding = PaddingValues(0.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_add_category),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(24.dp),
                tint = pearsonChannelsColors.brandTopicTitleColor,
            )
        }
    }
}

/**
 * Same 90x32 dp pill shape as AddedButton, but with no border or icon. Because enabled is false
 * and the disabled colors match the enabled ones, it always looks like a static label.
 */
@Composable
fun SourceLabel(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String,
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .height(32.dp)
            .width(90.dp),
        enabled = false,
        shape = RoundedCornerShape(32.dp),
        colors =
            ButtonDefaults.buttonColors(
                backgroundColor = brandMainBackgroundDark,
                contentColor = pearsonChannelsColors.brandTopicTitleColor,
                disabledBackgroundColor = brandMainBackgroundDark,
                disabledContentColor = pearsonChannelsColors.brandTopicTitleColor,
            ),
        contentPadding = PaddingValues(0.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With zero content padding, this 4 dp spacer is the only gap between the pill's left
            // edge and the text.
            HorizontalSpacer(4.dp)
            Text(
                text = label,
                maxLines = 1,
                style =
                    MaterialTheme.typography.button.copy(
                        fontSize = 14.sp,
                        lineHeight = 24.sp,
                        letterSpacing = 0.28.sp,
                        fontWeight = FontWeight.Medium,
                    ),
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SourceLabelPreview() {
    // Uses a literal label because SourceLabel takes plain text rather than a string resource.
    SourceLabel(
        onClick = {},
        label = "Recent",
    )
}
