/*
 * Builds Glide image requests and loads them into an ImageView. loadImage passes its arguments to
 * loadImageWithOptions with no error callback. That function skips empty URLs, adds request
 * headers when any are given, and asks buildGlideRequest for a base request. It then layers
 * caching, scaling, animation and placeholder options onto that request before loading it into the
 * view. A success/error listener is attached only when at least one callback is passed.
 */
package app.imageutil

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.logging.AdaLog
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Reusable Glide helpers for image loading.
 */

@SuppressLint("CheckResult")
fun <T : Any?> Context.buildGlideRequest(
  source: T,
  onSuccess: (() -> Unit)? = null,
  onError: ((Throwable?) -> Unit)? = null,
): RequestBuilder<Drawable> {
  // The request is started from the application context, so it follows the app's lifecycle rather
  // than that of an activity.
  val request =
    Glide.with(applicationContext).load(source)

  // When neither callback is given, no listener is attached at all.
  if (onSuccess != null || onError != null) {
    request.listener(
      object : RequestListener<Drawable> {
        @SuppressLint("CheckResult")
        override fun onLoadFailed(
          e: GlideException?,
          model: Any?,
          target: Target<Drawable>,
          isFirstResource: Boolean,
        ): Boolean {
          // The GlideException may be null. It is logged and then handed to onError as is.
          AdaLog.logErrorWithThrowable(
            "TAG",
            "Error loading image", e
          )
          onError?.invoke(e)
          // Returning false lets Glide go on with its normal failure handling for the target.
          return false
        }

        override fun onResourceReady(
          resource: Drawable,
          model: Any,
          target: Target<Drawable>,
          dataSource: DataSource,
          isFirstResource: Boolean,
        ): Boolean {
          onSuccess?.invoke()
          // Returning false lets Glide set the loaded drawable on the target as usual.
          return false
        }
      },
    )
  }

  return request
}

fun ImageView.loadImage(
  url: String,
  placeHolderRes: Int = -1,
  centerCrop: Boolean = false,
  crossfade: Boolean = true,
  requestHeaders: Map<String, String>? = null,
  onSuccess: (() -> Unit)? = null,
) {
  loadImageWithOptions(
    url,
    placeHolderRes,
    centerCrop,
    crossfade,
    requestHeaders,
    onSuccess,
    null,
  )
}

fun ImageView.loadImageWithOptions(
  url: String,
  placeHolderRes: Int,
  centerCrop: Boolean,
  crossfade: Boolean,
  requestHeaders: Map<String, String>?,
  onSuccess: (() -> Unit)?,
  onError: ((Throwable?) -> Unit)?,
) {
  // With an empty URL nothing is loaded, the view keeps its current image, and neither callback
  // fires.
  if (url.isEmpty()) {
    return
  }

  // Null or empty headers give a plain String source. Otherwise a GlideUrl is built: a map
  // {"Authorization" to "x"} becomes one header on the request.
  val source =
    if (requestHeaders.isNullOrEmpty()) {
      url
    } else {
      GlideUrl(
        url,
        LazyHeaders
          .Builder()
          .apply {
            requestHeaders.forEach { (key, value) ->
              addHeader(key, value)
            }
          }.build(),
      )
    }

  context
    .buildGlideRequest(source, onSuccess, onError)
    .apply {
      // ALL caches both the fetched data and the transformed image on disk.
      diskCacheStrategy(DiskCacheStrategy.ALL)
    }.apply {
      if (centerCrop) {
        centerCrop()
      } else {
        fitCenter()
      }
    }.apply {
      if (!crossfade) {
        dontAnimate()
      }
    }.apply {
      // A value of -1 means no placeholder is set.
      if (placeHolderRes != -1) {
        placeholder(placeHolderRes)
      }
    }.into(this)
}
