/*
 * Draws a round course checkbox whose look follows a Boolean, animating the swap whenever the flag
 * changes. CourseCheckbox hands the flag to AnimatedContent, which shows either the checked image
 * or the unchecked ring. Both visuals only fill the width, so the caller's modifier must give the
 * size. The previews use a square 32 dp.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

/**
 * The checked value is the animation's target state, so toggling it animates between the two
 * visuals rather than switching them instantly.
 */
@Composable
fun CourseCheckbox(
    checked: Boolean,
    modifier: Modifier = Modifier
) {
    // Animates between the checked and unchecked visuals
    AnimatedContent(
        targetState = checked,
        modifier = modifier
    ) { isChecked ->
        if (isChecked) {
            CourseCheckboxChecked()
        } else {
            CourseCheckboxUnchecked()
        }
    }
}

@Composable
internal fun CourseCheckboxUnchecked() {
    // A Spacer has no content of its own, so its height must come from the caller. The clip keeps
    // the background fill inside the circle, and a non-square size would turn the circle into a
    // pill.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .border(2.dp, getPearsonChannelsColors().outlineButtonBorder, CircleShape)
            .clip(CircleShape)
            .background(getPearsonChannelsColors().brandBackgroundColor)
    )
}

@Composable
internal fun CourseCheckboxChecked() {
    // A null contentDescription means accessibility services skip this image, so the checked state
    // is not announced here.
    Image(
        modifier = Modifier
            .fillMaxWidth(),
        painter = painterResource(id = R.drawable.ic_select_checkbox),
        contentDescription = null
    )
}

@Preview
@Composable
fun CourseCheckboxPreviewUnchecked() {
    // Renders the unchecked ring at a fixed square size.
    CourseCheckbox(
        checked = false,
        modifier = Modifier.size(32.dp)
    )
}

@Preview
@Composable
fun CourseCheckboxPreviewChecked() {
    // Renders the checked image at the same size as the unchecked preview, so the two can be
    // compared.
    CourseCheckbox(
        checked = true,
        modifier = Modifier.size(32.dp)
    )
}
