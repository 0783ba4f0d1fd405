/*
 * Builds Glide requests and loads images into an ImageView. loadImage fills in default values and
 * passes no error callback to loadImageWithCallbacks. That function adds request headers when
 * given, gets a RequestBuilder from buildRequest, and configures caching, scaling, placeholder,
 * downsampling, an optional white background and a timeout before starting the load.
 */
package app.ui2

import android.content.Context
import android.graphics.Bitmap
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
import app.glide.StudyFlags
import transform.WhiteBackgroundTransformation

/**
 * Helper to create a Glide request.
 */
fun <T> buildRequest(
    context: Context,
    data: T,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
): RequestBuilder<Drawable> {
    // Uses the application context, so the request follows the application lifecycle rather than
    // that of the given context.
    val builder = Glide.with(context.applicationContext).load(data)
    // The listener is attached only when at least one callback is given; with both null, no
    // listener is registered.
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
                return false // Return false to let Glide handle the target
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // The exception can be null and is passed to onError unchanged.
                onError?.invoke(e)
                return false // Return false to let Glide handle the target
            }
        })
    }
    return builder
}

/**
 * Load an image from a URL with optional request headers.
 */
fun ImageView.loadImage(url: String, addWhiteBackground: Boolean = false, placeHolderRes: Int = -1, centerCrop: Boolean = false, 
    crossfade: Boolean = true, requestHeaders: Map<String, String>? = null, onSuccess: (() -> Unit)? = null
) = loadImageWithCallbacks(url, addWhiteBackground, placeHolderRes, centerCrop, crossfade, requestHeaders, onSuccess, null)

/**
 * Load an image from a URL with optional request headers and callbacks.
 */
fun ImageView.loadImageWithCallbacks(
    url: String,
    addWhiteBackground: Boolean,
    placeHolderRes: Int,
    centerCrop: Boolean,
    crossfade: Boolean,
    requestHeaders: Map<String, String>?,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
) {
    // An empty URL returns before any request starts, so the view keeps its current image and no
    // callback runs.
    if (url.isEmpty()) return
    // A null or empty map loads the plain URL string; a map with one header wraps the URL in a
    // GlideUrl that sends that header.
    val data: Any = if (!requestHeaders.isNullOrEmpty()) {
        val headersBuilder = LazyHeaders.Builder()
        requestHeaders.forEach { (key, value) -> headersBuilder.addHeader(key, value) }
        val lazyHeaders = headersBuilder.build()
        GlideUrl(url, lazyHeaders)
    } else {
        url
    }
    
    // StudyFlags.isEnabled() is read on every load; when it is true and the image is not cached,
    // the load fails and onError runs.
    val builder = buildRequest(context, data, onSuccess, onError).apply {
        // Restrict loading to the cache when the flag is set
        apply(
            RequestOptions()
                .onlyRetrieveFromCache(StudyFlags.isEnabled())
        )
        diskCacheStrategy(DiskCacheStrategy.ALL)
        // With a white background, the crop or fit step is applied inside the MultiTransformation
        // below instead of here.
        if (!addWhiteBackground) {
            if (centerCrop) centerCrop() else fitCenter()
        }
        if (!crossfade) dontAnimate()
      
        // -1 is the default and means no placeholder is set.
        if (placeHolderRes != -1) {
            placeholder(placeHolderRes)
        }
        
        // Decodes the bitmap so it fits inside the target size and keeps its aspect ratio.
        downsample(DownsampleStrategy.CENTER_INSIDE)
        
        // Apply white background transformation if needed
        if (addWhiteBackground) {
            // Order matters: the image is cropped or fitted first, then the white background is
            // applied to that result.
            transform(
                MultiTransformation<Bitmap>(
                    if (centerCrop) CenterCrop() else FitCenter(), // Use cropping or fitting strategy
                    WhiteBackgroundTransformation() // Custom transformation to add white background
                )
            )
        }

        timeout(10000) // Set 10 second timeout
    }
    // Starts the load; with Glide, this replaces any earlier request on this view.
    builder.into(this)
}
