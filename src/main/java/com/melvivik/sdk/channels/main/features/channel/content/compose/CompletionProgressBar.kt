/*
 * Draws a completion track on a Compose Canvas, with a gradient-filled correct part, a following
 * incorrect part, and a 24dp checkmark or blank slot at the end. CompletionProgressBar turns the
 * two percentages into pixel lengths. It paints the correct part on the Android native canvas so
 * it can use a LinearGradient shader, and it paints the incorrect part through the private
 * drawLine overload in this file. That overload draws the body with flat ends, then passes each
 * end to drawCap, so one line can have a different cap at each end. The previews render the bar at
 * fixed percentages.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotateRad
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.tocIncorrectCompletionProgress
import com.melvivik.sdk.channels.main.common.ui.compose.theme.topicProgressBkgIndicator
import com.melvivik.sdk.channels.main.common.ui.compose.theme.topicProgressGradientEnd
import com.melvivik.sdk.channels.main.common.ui.compose.theme.topicProgressGradientStart
import kotlin.math.atan2

/**
 * Both progress values are percentages of the canvas width and are not clamped. A value above 100
 * draws past the track end, and a value of zero or below skips that segment. isCheckmarkNeeded
 * only matters when correctProgress is exactly 100.
 */
@Composable
fun CompletionProgressBar(
    modifier: Modifier = Modifier,
    correctProgress: Int,
    incorrectProgress: Int = 0,
    isCheckmarkNeeded: Boolean = true
) {
    // Box stacks its children, so CenterEnd places the icon or spacer over the right end of the
    // canvas area.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterEnd
    ) {
        // The end padding is larger than the start padding, which keeps the track's right end
        // further inside the box.
        Canvas(
            modifier = modifier
                .fillMaxWidth()
                .padding(start = Padding.dp2, end = Padding.dp8)
        ) {
            val width = size.width
            val height = size.height
            // Pixel length of the correct part, rounded to an Int. For a 300px canvas and
            // correctProgress 30, this is round(300 * 0.3) = 90. Every line here runs from y 0 to
            // y height, so the lines are level only when the canvas height is zero.
            val correctWidth = Math.round(size.width * (correctProgress / 100f))

            // Background track
            drawLine(
                color = topicProgressBkgIndicator,
                start = Offset(0f, 0f),
                end = Offset(width, height),
                strokeWidth = 18f,
                cap = StrokeCap.Round
            )

            // Correct segment drawn with a gradient on the native canvas
            if (correctProgress > 0) {
                val canvas = drawContext.canvas
                // A new native Paint is built on each draw, with antialiasing, an 18px stroke and
                // round caps, to match the Compose-drawn background line.
                val paint = Paint().apply {
                    isAntiAlias = true
                    strokeWidth = 18f
                    strokeCap = Paint.Cap.ROUND
                    // The gradient spans only 0 to correctWidth, so the whole start-to-end colour
                    // range fits inside the filled part at any length. CLAMP keeps the end colours
                    // beyond those bounds, which covers the round caps.
                    shader = LinearGradient(
                        0f,
                        0f,
                        correctWidth.toFloat(),
                        height,
                        topicProgressGradientStart.toArgb(),
                        topicProgressGradientEnd.toArgb(),
                        Shader.TileMode.CLAMP
                    )
                }
                canvas.nativeCanvas.drawLine(0f, 0f, correctWidth.toFloat(), height, paint)
            }

            // Incorrect segment starts slightly inside the correct one
            if (incorrectProgress > 0) {
                // Example: on a 300px canvas, correct 80 gives 240 and incorrect 20 gives 60. The
                // line then runs from x 235 to 300, overlapping the correct part by 5px so no seam
                // shows.
                val incorrectWidth = Math.round(size.width * (incorrectProgress / 100f))
                // The named startCap and endCap arguments select the private overload below. The
                // start is flat where it tucks under the correct part. It is round when
                // correctProgress is 0 or incorrectProgress is 100, so the start is rounded
                // whenever this segment forms the left end of the bar.
                drawLine(
                    color = tocIncorrectCompletionProgress,
                    start = Offset((correctWidth - 5).toFloat(), 0f),
                    end = Offset((correctWidth + incorrectWidth).toFloat(), height),
                    strokeWidth = 18f,
                    startCap = if (incorrectProgress != 100 && correctProgress != 0) StrokeCap.Butt else StrokeCap.Round,
                    endCap = StrokeCap.Round
                )
            }
        }

        // The checkmark appears only at exactly 100 percent correct. In every other state a 24dp
        // spacer takes the same slot.
        if (correctProgress == 100 && isCheckmarkNeeded) {
            Image(
                painter = painterResource(R.drawable.ic_completion_radio),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
        } else {
            Spacer(modifier = Modifier.width(24.dp))
        }
    }
}

/**
 * These previews cover an empty bar, partial and high correct values, and mixed correct and
 * incorrect values.
 */
@Preview
@Composable
private fun CompletionProgressBarPreview() {
    PearsonChannelsTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            CompletionProgressBar(
                modifier = Modifier.fillMaxWidth(),
                correctProgress = 0
            )
        }
    }
}

@Preview
@Composable
private fun CompletionProgressBarPreview2() {
    PearsonChannelsTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            CompletionProgressBar(
                modifier = Modifier.fillMaxWidth(),
                correctProgress = 30
            )
        }
    }
}

@Preview
@Composable
private fun CompletionProgressBarPreview3() {
    PearsonChannelsTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            CompletionProgressBar(
                modifier = Modifier.fillMaxWidth(),
                correctProgress = 80
            )
        }
    }
}

@Preview
@Composable
private fun CompletionProgressBarPreview4() {
    PearsonChannelsTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            CompletionProgressBar(
                modifier = Modifier.fillMaxWidth(),
                correctProgress = 5,
                incorrectProgress = 5
            )
        }
    }
}

@Preview
@Composable
private fun CompletionProgressBarPreview5() {
    PearsonChannelsTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            CompletionProgressBar(
                modifier = Modifier.fillMaxWidth(),
                correctProgress = 80,
                incorrectProgress = 20
            )
        }
    }
}

/**
 * The body is always drawn with butt caps at a fixed 18f width, while the caps use the strokeWidth
 * argument; the only caller passes 18f, so the two match. Drawing the caps separately is what
 * allows a flat start and a round end on the same line.
 */
private fun DrawScope.drawLine(
    color: Color,
    start: Offset,
    end: Offset,
    strokeWidth: Float,
    startCap: StrokeCap,
    endCap: StrokeCap
) {
    // Draw the main line with butt caps
    drawLine(
        color = color,
        start = start,
        end = end,
        strokeWidth = 18f,
        cap = StrokeCap.Butt
    )

    // Draw both caps
    val startAngle = listOf(
        Triple(start, end, startCap), // Start cap pointing away from end
        Triple(end, start, endCap)    // End cap pointing away from start
    )

    // Each end is paired with the opposite point, so drawCap knows which way the line runs from
    // that end.
    startAngle.forEach { (capPoint, oppositePoint, cap) ->
        drawCap(
            color = color,
            start = capPoint,
            end = oppositePoint,
            strokeWidth = strokeWidth,
            cap = cap
        )
    }
}

private fun DrawScope.drawCap(
    color: Color,
    start: Offset,
    end: Offset,
    strokeWidth: Float,
    cap: StrokeCap
) {
    // A butt cap adds nothing, because the body already ends flush at the point.
    if (cap == StrokeCap.Butt) return

    when (cap) {
        // The circle's radius is half the stroke and its centre is the endpoint. Half of the
        // circle overlaps the body, and the other half extends past the end.
        StrokeCap.Round -> {
            // Draw circular cap
            drawCircle(
                color = color,
                radius = strokeWidth / 2,
                center = start
            )
        }

        StrokeCap.Square -> {
            // Calculate square cap size and position
            val halfStroke = strokeWidth / 2
            // For an 18px stroke, halfStroke is 9, so the 18x18 square spans start minus (9, 9) to
            // start plus (9, 9), centred on the endpoint.
            val capOffset = Offset(halfStroke, halfStroke)
            val capSize = Size(strokeWidth, strokeWidth)

            // Calculate rotation angle
            val delta = end - start
            // The angle comes from atan2 with x as the first argument and y as the second. It
            // rotates the square about the endpoint.
            val angle = atan2(delta.x, delta.y)

            drawContext.let { context ->
                // Store the current size
                val originalSize = context.size

                // The canvas is saved before rotating, and the finally block restores it even if
                // drawRect throws, so later drawing in this scope is not rotated. The size
                // captured before the transform is also put back there.
                context.canvas.save()

                try {
                    // Apply rotation
                    context.transform.rotateRad(
                        radians = angle,
                        pivot = start
                    )

                    // Draw square cap
                    drawRect(
                        color = color,
                        topLeft = start - capOffset,
                        size = capSize
                    )
                } finally {
                    // Restore the canvas state
                    context.canvas.restore()

                    // Restore the original size
                    context.size = originalSize
                }
            }
        }

        else -> {}
    }
}
