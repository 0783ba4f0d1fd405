/*
 * Loads images into an ImageView through Glide. loadImage forwards to loadImageWithError with no
 * error callback. That function optionally wraps the url with headers and gets a base request from
 * buildGlideRequest. It then layers cache, scaling, placeholder, animation and timeout options
 * before loading into the view.
 */
package app.chat.format

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import app.network.NetworkUtils
import transform.WhiteBackgroundTransformation

/**
 * Loads any model type against the application context, so the request follows the application
 * lifecycle rather than an activity's. A listener is attached only when at least one callback is
 * given.
 */
fun <T> buildGlideRequest(
    context: Context,
    source: T,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?,
): RequestBuilder<Drawable> {
    val builder: RequestBuilder<Drawable> = Glide.with(context.applicationContext).load(source)

    // Only attach a listener when someone wants to hear about the result
    if (onSuccess != null || onError != null) {
        builder.listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke()
                // Returning false lets Glide go on to set the drawable on the target; the callback
                // only observes.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                onError?.invoke(e)
                // Returning false leaves Glide's normal failure handling in place after the error
                // callback runs.
                return false
            }
        })
    }
    return builder
}

fun ImageView.loadImage(
    url: String,
    addWhiteBackground: Boolean = false,
    placeHolderRes: Int = -1,
    centerCrop: Boolean = false,
    crossfade: Boolean = true,
    requestHeaders: Map<String, String>? = null,
    onSuccess: (() -> Unit)? = null,
) {
    this.loadImageWithError(
        url = url,
        addWhiteBackground = addWhiteBackground,
        placeHolderRes = placeHolderRes,
        centerCrop = centerCrop,
        crossfade = crossfade,
        requestHeaders = requestHeaders,
        onSuccess = onSuccess,
        onError = null,
    )
}

fun ImageView.loadImageWithError(
    url: String,
    addWhiteBackground: Boolean,
    placeHolderRes: Int,
    centerCrop: Boolean,
    crossfade: Boolean,
    requestHeaders: Map<String, String>?,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?,
) {
    // An empty url starts no request and leaves the view showing what it already had; neither
    // callback fires.
    if (url.isEmpty()) return

    // Wrap the url so the extra headers are sent with the request
    val source = if (!requestHeaders.isNullOrEmpty()) {
        val builder = LazyHeaders.Builder()
        requestHeaders.forEach { (key, value) -> builder.addHeader(key, value) }
        GlideUrl(url, builder.build())
    } else {
        url
    }

    // With no network reported, the load is limited to cache and fails if the image was never
    // stored. DiskCacheStrategy.ALL keeps both source and transformed data for later offline
    // loads. With addWhiteBackground, the crop or fit runs inside the MultiTransformation ahead of
    // WhiteBackgroundTransformation. A placeholder of -1 means none, and the timeout is 10000 ms.
    buildGlideRequest(
        context = context,
        source = source,
        onSuccess = onSuccess,
        onError = onError,
    )
        ?.apply(RequestOptions().onlyRetrieveFromCache(!NetworkUtils.isNetworkAvailable(context)))
        ?.diskCacheStrategy(DiskCacheStrategy.ALL)
        ?.apply { if (!addWhiteBackground)
        {if (centerCrop) centerCrop() else fitCenter()} }
        ?.apply { if (!crossfade) { dontAnimate() } }
        ?.apply { if (placeHolderRes != -1) { placeholder(placeHolderRes) } }
        ?.downsample(DownsampleStrategy.CENTER_INSIDE)
        ?.apply { if (addWhiteBackground) {  transform( MultiTransformation( if (centerCrop) CenterCrop() else FitCenter(), WhiteBackgroundTransformation() ) )}}
        ?.timeout(10000)
        ?.into(this)
}
