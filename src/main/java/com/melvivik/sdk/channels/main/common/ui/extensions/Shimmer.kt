/*
 * Draws an animated skeleton placeholder: a modifier records the composable's measured size and
 * sweeps a horizontal gradient across it in an endless loop. ShimmerBox applies this modifier to
 * an empty Spacer, so the placeholder takes whatever size the caller's modifier gives it.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize

import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme

@Composable
fun ShimmerBox(modifier: Modifier = Modifier) {
    Spacer(modifier = modifier.shimmerEffect())
}

@Preview(showBackground = true)
@Composable
private fun ShimmerPreview() {
    PearsonChannelsTheme{
    }
}

/**
 * Length of one sweep in milliseconds; tween takes an Int, hence the conversion below.
 */
const val SKELETON_PREVIEW_DURATION: Long = 1000

fun Modifier.shimmerEffect(): Modifier = composed {
    // Stays zero until onSizeChanged reports the first measurement, so the first frames animate
    // between 0 and 0.
    var size by remember {
        mutableStateOf(IntSize.Zero)
    }
    val transition = rememberInfiniteTransition()
    // For a 100 px wide box the gradient start runs from -200 to 200 and then restarts, so the
    // band, one width long, enters from the left and leaves on the right.
    val startOffsetX = transition.animateFloat(
        initialValue = -2 * size.width.toFloat(),
        targetValue = 2 * size.width.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(SKELETON_PREVIEW_DURATION.toInt())
        )
    )
    background(
        brush = Brush.linearGradient(
            colors = listOf(
                Color(0xFF212E47),
                Color(0xFF212E47),
                Color(0x212E4780)
            ),
            start = Offset(startOffsetX.value, 0f),
            end = Offset(startOffsetX.value + size.width.toFloat(), 0f)
        )
    )
        .onSizeChanged {
            size = it
        }
}
