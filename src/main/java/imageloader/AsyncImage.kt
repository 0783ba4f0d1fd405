package imageloader

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

/**
 * The channels screens' image from a URL (cover art, tutor avatars): loaded by Coil, decorative, so
 * without a content description.
 */
@Composable
fun AsyncImage(model: Any?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
    coil.compose.AsyncImage(model = model, contentDescription = null, modifier = modifier, contentScale = contentScale)
}
