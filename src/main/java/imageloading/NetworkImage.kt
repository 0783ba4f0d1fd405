package imageloading

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage

/**
 * Network image of the channel screens (thumbnails, author avatars): loads [model] (an url) with
 * Coil. [placeholder] shows while loading, [error] on failure, and the [fallback] drawable when
 * the model is null.
 */
@Composable
fun NetworkImage(
    model: Any?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
    placeholder: Painter? = null,
    error: Painter? = null,
    @DrawableRes fallback: Int? = null,
) {
    AsyncImage(
        model = model,
        contentDescription = null,
        modifier = modifier,
        placeholder = placeholder,
        error = error,
        fallback = fallback?.let { painterResource(it) },
        contentScale = contentScale,
        colorFilter = colorFilter,
    )
}
