/*
 * Loads images into an ImageView through Glide. loadImage forwards to loadImageWithErrorCallback
 * with no error callback. That function skips empty URLs, attaches any request headers to the URL
 * and passes the result to buildRequest. buildRequest starts a Glide request and adds a listener
 * only when a callback is present. The caller then sets caching, scaling, animation and
 * placeholder options, and into() starts the load.
 */
package imageloading

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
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
import com.bumptech.glide.request.target.Target

@SuppressLint("CheckResult")
fun <T> buildRequest(
    context: Context,
    source: T,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
): RequestBuilder<Drawable> {
    // The request is bound to the application context, so Glide ties it to the app's lifecycle
    // rather than to the view's screen.
    val request: RequestBuilder<Drawable> = Glide.with(context.applicationContext).load(source)

    // With neither callback given, no listener is attached at all.
    if (onSuccess != null || onError != null) {
        // The returned builder is discarded, which relies on listener() updating this same
        // request; that is why CheckResult is suppressed.
        request.listener(object : RequestListener<Drawable> {
            @SuppressLint("CheckResult")
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                Log.e("TAG", "Error loading image", e)
                onError?.invoke(e)
                // Returning false lets Glide go on with its normal failure handling on the target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke()
                // Returning false lets Glide still set the drawable on the target after the
                // callback runs.
                return false
            }
        })
    }

    return request
}

fun ImageView.loadImage(
    url: String,
    placeHolderRes: Int = -1,
    centerCrop: Boolean = false,
    crossfade: Boolean = true,
    requestHeaders: Map<String, String>? = null,
    onSuccess: (() -> Unit)? = null
) {
    loadImageWithErrorCallback(
        url = url,
        placeHolderRes = placeHolderRes,
        centerCrop = centerCrop,
        crossfade = crossfade,
        requestHeaders = requestHeaders,
        onSuccess = onSuccess,
        onError = null
    )
}

fun ImageView.loadImageWithErrorCallback(
    url: String,
    placeHolderRes: Int = -1,
    centerCrop: Boolean = false,
    crossfade: Boolean = true,
    requestHeaders: Map<String, String>? = null,
    onSuccess: (() -> Unit)? = null,
    onError: ((Throwable?) -> Unit)? = null
) {
    // An empty URL returns before any Glide call, so neither callback fires and the view keeps its
    // current content.
    if(url.isEmpty()){
        return
    }

    // With headers, the URL is wrapped in a GlideUrl carrying them; otherwise the plain string is
    // loaded.
    val imageRequest: Any = if (!requestHeaders.isNullOrEmpty()) {
        val headerBuilder = LazyHeaders.Builder()
        for ((key, value) in requestHeaders) {
            headerBuilder.addHeader(key, value)
        }
        val lazyHeaders = headerBuilder.build()
        GlideUrl(url, lazyHeaders)
    } else {
        url
    }

    buildRequest(this.context, imageRequest, onSuccess, onError)?.run {
        // SVG URLs cache only the source data, while other URLs use DiskCacheStrategy.ALL.
        if (url.endsWith(".svg", ignoreCase = true)) {
            this.diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            this.diskCacheStrategy(DiskCacheStrategy.ALL)
        }
        if (centerCrop) this.centerCrop() else this.fitCenter()
        if (!crossfade) this.dontAnimate()
        // -1 means no placeholder was requested.
        if (placeHolderRes != -1) this.placeholder(placeHolderRes)
        // Inside run, this is the request builder, so the labelled this names the ImageView that
        // receives the image.
        this.into(this@loadImageWithErrorCallback)
    }
}
