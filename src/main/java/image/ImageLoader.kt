package image

import android.widget.ImageView
import app.ui.buildGlideRequest
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads a cover image into a view (YourETextbookLibraryViewItem): the fallback shows while loading and
 * on failure, corners are rounded by cornerRadius pixels, headers go with the request.
 */
object ImageLoader {

    fun loadImage(
        targetView: ImageView,
        path: String,
        fallback: Int,
        cornerRadius: Int = 0,
        headers: Map<String, String>? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        val source: Any = if (headers.isNullOrEmpty()) path else GlideUrl(
            path, LazyHeaders.Builder().apply { headers.forEach { (k, v) -> addHeader(k, v) } }.build()
        )
        var request = buildGlideRequest(targetView.context, source, onSuccess, null)
            .placeholder(fallback)
            .error(fallback)
        if (cornerRadius > 0) request = request.transform(RoundedCorners(cornerRadius))
        request.into(targetView)
    }
}
