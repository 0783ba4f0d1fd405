/*
 * Draws a 38dp circular user avatar with the uppercased initials in bold white on top. With a null
 * or empty image URL only the two-color gradient is drawn; otherwise Coil loads the image and
 * shows the same gradient while loading or on error. The previews cover both paths.
 */
package com.melvivik.sdk.channels.main.features.comments.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.common.ui.extensions.toColor

import coil.compose.SubcomposeAsyncImage

@Composable
internal fun UserIcon(
  initials: String,
  startColor: String,
  endColor: String,
  imageUrl: String? = null,
) {
  // This one clipped modifier is passed to the box, the image and every gradient, so all layers
  // fill the same 38dp circle.
  val modifier = Modifier
    .size(38.dp)
    .clip(CircleShape)
  Box(
    modifier = modifier
  ) {

    // Gradient fallback when there is no image or while/if it fails to load
    if(imageUrl.isNullOrEmpty()) {
      InitialsUserBackground(modifier, startColor, endColor)
    } else {
      SubcomposeAsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = modifier,
        loading = {
          InitialsUserBackground(modifier, startColor, endColor)
        },
        error = {
          InitialsUserBackground(modifier, startColor, endColor)
        }
      )
    }
    // Declared after the background, so it is drawn above it. Full width with centered alignment
    // centres the initials only horizontally; vertically they sit at the top, moved down by 1dp.
    Text(
      modifier = Modifier.fillMaxWidth().padding(top = 1.dp),
      text = initials.uppercase(),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.button.copy(fontWeight = FontWeight.Bold),
      color = Color.White)
  }
}

@Composable
fun InitialsUserBackground(
  modifier: Modifier,
  startColor: String,
  endColor: String
) {
  // Both color strings go through toColor, and the gradient runs from startColor on the left to
  // endColor on the right.
  Box(
    modifier = modifier.background(
      brush = Brush.horizontalGradient(
        listOf(
          startColor.toColor(),
          endColor.toColor(),
        )
      )
    )
  )
}

@Preview
@Composable
private fun UserIconPreview() {
  UserIcon(
    "KT",
    "#00fff5",
    "#7f00ff"
  )
}

@Preview
@Composable
private fun UserIconPreviewUrl() {
  // Passes a URL, so this preview takes the image path.
  UserIcon(
    "KT",
    "#00fff5",
    "#7f00ff",
    "https://picsum.photos/200"
  )
}
