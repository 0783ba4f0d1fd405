/*
 * Draws a Material button filled with a caller-supplied gradient brush instead of a solid color,
 * with a centered label in a resource color. The Button handles clicks, enabling and the rounded
 * shape while keeping its own background transparent, and a Box inside it paints the gradient
 * behind the text.
 */
package unnamed

import androidx.annotation.ColorRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import chatbot.resources.Padding2

@Composable
fun GradientButton(
    text: String,
    enabled: Boolean,
    gradient: Brush,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = { },
    @ColorRes txtColor: Int
) {
    // Empty contentPadding lets the inner Box reach the button edges, so no transparent band shows
    // around the gradient; the 24dp shape here and on the Box must stay equal for the corners to
    // line up.
    Button(
        onClick = { onClick() },
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
        contentPadding = PaddingValues()
    ) {
        // The gradient is drawn by the content, the button itself stays transparent
        Box(
            modifier = Modifier
                .defaultMinSize(
                    minWidth = ButtonDefaults.MinWidth,
                    minHeight = ButtonDefaults.MinHeight
                )
                .background(
                    brush = gradient,
                    shape = RoundedCornerShape(24.dp)
                )
                .then(modifier),
            contentAlignment = Alignment.Center
        ) {
            // txtColor is resolved through colorResource, so it must be a color resource id, not a
            // Color value.
            Text(
                text = text,
                modifier = modifier.padding(Padding2.Dp4),
                color = colorResource(txtColor),
                fontSize = 18.sp,
                style = MaterialTheme.typography.button
            )
        }
    }
}
