package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.UserProgress
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandColorGreenLight
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography

/**
 * Composable function to draw a striped view.
 *
 * @param color1 Color of the background.
 * @param color2 Color of the stripes.
 */
@Composable
private fun DrawStripedView(color1: Color, color2: Color) {
    Canvas(modifier = Modifier.fillMaxSize()) {

        val stripeWidth = 2.dp.toPx() // Width of the stripes
        val stripeGap = 4.dp.toPx() // Gap between stripes

        // Lambda to draw the background rectangle
        val background: () -> Unit = {
            drawRect(color1)
        }

        // Lambda to draw the striped pattern
        val stripes: () -> Unit = {
            // Loop to draw stripes across the width
            for (x in -(stripeGap * 2).toInt() until size.width.toInt() step (stripeWidth + stripeGap).toInt()) {
                // Each stripe runs from the bottom edge at x to the top edge at x plus the height,
                // so it leans at 45 degrees to the right. With 2px stripes and 4px gaps, x steps
                // by 6px starting from -8px, so the leftmost stripe still covers the lower-left
                // corner.
                drawLine(
                    color = color2,
                    start = Offset(x = x.toFloat(), y = size.height),
                    end = Offset(x = x + size.height, y = 0f),
                    strokeWidth = stripeWidth,
                )
            }
        }

        // Clip the drawing to the bounds of the canvas and draw the background and stripes
        clipRect(top = 0f, left = 0f, bottom = size.height, right = size.width) {
            // The background must be drawn before the stripes, or it would paint over them.
            background()
            stripes()
        }
    }
}

/**
 * Composable function to display the progress of flashcards in a set.
 *
 * This function determines whether to show a "Fully Accomplished" message or a linear progress indicator
 * based on the user's progress.
 *
 * @param userProgress The user's progress information.
 */
@Composable
fun FlashcardsSetProgress(userProgress: UserProgress) {
        // An empty set with 0 correct of 0 cards counts as fully accomplished. Any mismatch,
        // including correct above the total, falls through to the bar.
        if (userProgress.correct == userProgress.totalNumberOfCards)
            FullyAccomplished()
        else
            StripedLinearProgressIndicator(
                totalCards = userProgress.totalNumberOfCards,
                correctCards = userProgress.correct,
                incorrectCards = userProgress.incorrect
            )
}

/**
 * Composable function to display a "Fully Accomplished" message.
 *
 * This function is shown when the user has correctly answered all flashcards in the set.
 */
@Composable
private fun FullyAccomplished() {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(id = R.string.fully_accomplished),
            style = pearsonchannelsTypography.subtitle1.copy(
                color = brandColorGreenLight,
                fontWeight = FontWeight.Bold
            )
        )

        Spacer(modifier = Modifier.size(Padding.dp8))

        Icon(
            painter = painterResource(id = R.drawable.ic_fully_accomplished),
            contentDescription = null,
            tint = brandColorGreenLight
        )
    }
}

/**
 * Preview function for the [FullyAccomplished] function.
 */
@Composable
@Preview(showBackground = false)
private fun FullyAccomplished_Preview() {
    FullyAccomplished()
}

/**
 * Preview function for the [StripedLinearProgressIndicator] function.
 *
 * This function provides a preview of the striped linear progress indicator with a set of sample data.
 */
@Composable
@Preview
private fun PreviewStripedLinearProgressIndicator() {
    // With these sample values the correct segment is 51.2dp wide and the incorrect one is 25.6dp.
    StripedLinearProgressIndicator(totalCards = 10, correctCards = 4, incorrectCards = 2)
}

/**
 * Composable function to display a striped linear progress indicator.
 *
 * This function visually represents the progress of correct and incorrect flashcards.
 *
 * @param totalCards The total number of cards in the set.
 * @param correctCards The number of correctly answered cards.
 * @param incorrectCards The number of incorrectly answered cards.
 */
@Composable
private fun StripedLinearProgressIndicator(totalCards: Int, correctCards: Int, incorrectCards: Int) {
    val indicatorWidth = 128.dp
    val indicatorHeight = 12.dp
    val indicatorStroke = 2.dp
    val backgroundColor = Color(0xFF05112A)
    val correctColor = Color(0xFF01CBB7)
    val incorrectBackgroundColor = Color(0xFFF06261)
    val incorrectStripeColor = Color(0xFFFFA3A3)
    // A corner radius equal to the height gives the bar fully rounded ends.
    val roundedCornerShape = RoundedCornerShape(indicatorHeight)

    // A total of zero is guarded to avoid dividing by zero. The product is taken before dividing,
    // so 4 correct of 10 gives 128 * 4 / 10 = 51.2dp.
    val correctWidth = if (totalCards > 0) (indicatorWidth * correctCards) / totalCards else 0.dp
    val incorrectWidth = if (totalCards > 0) (indicatorWidth * incorrectCards) / totalCards else 0.dp

    // Clipping comes before the background so the fill follows the rounded shape. The border uses
    // the background color, so it frames the segments with the same dark edge.
    Box(
        modifier = Modifier
            .size(indicatorWidth, indicatorHeight)
            .clip(roundedCornerShape) // Apply rounded corners
            .background(backgroundColor) // Set the background color
            .border(indicatorStroke, backgroundColor, roundedCornerShape)
    ) {
        // The incorrect segment starts where the correct one ends. Any width left over shows the
        // unanswered part in the background color.
        Row {
            // Drawing the part of the indicator representing correct answers
            if (correctCards > 0)
                // The stroke padding is taken out of the segment's own width, so the colored fill
                // is 4dp narrower than correctWidth and sits inside the border.
                Box(
                    modifier = Modifier
                        .width(correctWidth) // Set the width
                        .padding(indicatorStroke)
                        .fillMaxHeight() // Fill the height of the parent
                ) {
                    Canvas(modifier = Modifier.fillMaxSize()) { // Draw with Canvas
                        drawRect(correctColor) // Set the color
                    }
                }

            // Drawing the part of the indicator representing incorrect answers
            if (incorrectCards > 0)
                Box(
                    modifier = Modifier
                        .width(incorrectWidth) // Set the width
                        .padding(indicatorStroke)
                        .fillMaxHeight(), // Fill the height of the parent
                ) {
                    DrawStripedView(incorrectBackgroundColor, incorrectStripeColor)
                }
        }

    }
}
