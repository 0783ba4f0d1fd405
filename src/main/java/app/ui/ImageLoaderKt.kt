/*
 * Loads images into an ImageView through Glide. loadImage fills in defaults and calls
 * loadImageWithErrorCallback. That function wraps the URL with request headers when given and gets
 * a builder from buildGlideRequest with any callbacks attached. It then sets caching, scaling,
 * animation, placeholder and blur options, adds an optional thumbnail request with the same
 * headers, and starts the load into the view.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * Builds the request on the application context, so it follows the application lifecycle instead
 * of a screen's. A listener is attached only when at least one callback is given. Both overrides
 * return false, so Glide still applies the image or failure state to the target after the callback
 * runs.
 */
@SuppressLint("CheckResult")
fun <T> buildGlideRequest(
    context: Context,
    source: T,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
): RequestBuilder<Drawable> {
    val requestBuilder = Glide.with(context.applicationContext)
        .load(source)

    if (onSuccess != null || onError != null) {
        requestBuilder.listener(object : RequestListener<Drawable?> {
            @SuppressLint("CheckResult")
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>,
                isFirstResource: Boolean
            ): Boolean {
                Log.e("TAG", "Error loading image", e)
                onError?.invoke(e)
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable?>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke()
                return false
            }
        })
    }
    return requestBuilder
}

/**
 * Convenience overload with no error callback; the default empty thumbnailUrl means no thumbnail,
 * and -1 means no placeholder.
 */
fun ImageView.loadImage(
    url: String,
    placeHolderRes: Int = -1,
    centerCrop: Boolean = false,
    crossfade: Boolean = true,
    blur: Boolean = false,
    thumbnailUrl: String? = "",
    requestHeaders: Map<String, String>? = null,
    onSuccess: (() -> Unit)? = null
) {
    loadImageWithErrorCallback(
        url = url,
        placeHolderRes = placeHolderRes,
        centerCrop = centerCrop,
        crossfade = crossfade,
        blur = blur,
        thumbnailUrl = thumbnailUrl,
        requestHeaders = requestHeaders,
        onSuccess = onSuccess,
        onError = null
    )
}


fun ImageView.loadImageWithErrorCallback(
    url: String,
    placeHolderRes: Int,
    centerCrop: Boolean,
    crossfade: Boolean,
    blur: Boolean,
    thumbnailUrl: String?,
    requestHeaders: Map<String, String>?,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
) {
    // An empty URL starts no request, so the view keeps its current content and neither callback
    // is called.
    if (url.isEmpty()) {
        return
    }

    // Headers can only be sent through a GlideUrl; without headers the plain string is the model.
    val imageLoader: Any = if (!requestHeaders.isNullOrEmpty()) {
        val headersBuilder = LazyHeaders.Builder()
        for ((key, value) in requestHeaders) {
            headersBuilder.addHeader(key, value)
        }
        val headers: LazyHeaders = headersBuilder.build()
        GlideUrl(url, headers)
    } else {
        url
    }

    var requestBuilder = buildGlideRequest(
        context,
        imageLoader,
        onSuccess,
        onError
    )

    requestBuilder?.apply {
        // Any URL containing .svg, in any case, caches only the source data, while other images
        // also cache decoded resources.
        if (url.contains(".svg", ignoreCase = true)) {
            diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            diskCacheStrategy(DiskCacheStrategy.ALL)
        }
        if (centerCrop) {
            centerCrop()
        } else {
            fitCenter()
        }

        if (!crossfade) {
            dontAnimate()
        }

        if (placeHolderRes != -1) {
            placeholder(placeHolderRes)
        }

        if (blur) {
            apply(RequestOptions.bitmapTransform(RenderScriptBlurTransformation(this@loadImageWithErrorCallback.context)))
        }
    }

    // The thumbnail loads alongside the main image and is shown until that is ready; it is skipped
    // for a null or empty thumbnailUrl.
    if (!TextUtils.isEmpty(thumbnailUrl)) {
        val thumbnailLoader: Any? = if (!requestHeaders.isNullOrEmpty()) {
            val headersBuilder = LazyHeaders.Builder()
            for ((key, value) in requestHeaders) {
                headersBuilder.addHeader(key, value)
            }
            val headers: LazyHeaders = headersBuilder.build()
            GlideUrl(thumbnailUrl, headers)
        } else {
            thumbnailUrl
        }

        requestBuilder?.thumbnail(
            Glide.with(context)
                .load(thumbnailLoader)
        )
    }

    requestBuilder?.into(this)

}
