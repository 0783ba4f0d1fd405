/*
 * Loads an image URL through Glide and wraps the result as an RxJava Single of Bitmap.
 * loadBitmapSingle defers the work to loadBitmapInto, which blocks on the Glide future on the
 * subscribing thread, converts the drawable with drawableToBitmap, emits an immutable copy, then
 * clears the request.
 */
package app.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.bumptech.glide.RequestManager

import io.reactivex.Single
import io.reactivex.SingleEmitter

private fun drawableToBitmap(d: Drawable): Bitmap {
    if (d is BitmapDrawable) if (d.bitmap != null) return d.bitmap
    val bitmap: Bitmap = if (d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
        Bitmap.createBitmap(
                d.intrinsicWidth,
                d.intrinsicHeight,
                Bitmap.Config.ARGB_8888
        )
    } else {
        // Drawables with no intrinsic size, such as color drawables reporting -1, get a 1x1 bitmap
        // so createBitmap never receives a zero or negative size.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
    val canvas = Canvas(bitmap)
    d.setBounds(0, 0, canvas.width, canvas.height)
    d.draw(canvas)
    return bitmap
}

private fun loadBitmapInto(glide: RequestManager, url: String, d: SingleEmitter<Bitmap>){
    try {
        if(!d.isDisposed) {
            val future = glide.load(url)
                    .timeout(10000)
                    .submit()
            try {
                val bitmap = drawableToBitmap(future.get())
                d.onSuccess(bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false) ?: bitmap)
            } finally {
                // Runs after the copy is emitted, so Glide can recycle its own bitmap without
                // touching what the subscriber holds.
                glide.clear(future)
            }
        }
    } catch (e: Throwable){
        // Every failure, timeouts included, is delivered as an error unless the subscriber has disposed.
        d.tryOnError(e)
    }
}
fun loadBitmapSingle(glide: RequestManager, url: String): Single<Bitmap> {
        return Single.create {
            loadBitmapInto(glide, url, it)
        }
}

fun <E, T: Collection<E>?> T.runIfNotEmpty(func: (t: T) -> Unit){
    if(!this.isNullOrEmpty()){
        func(this)
    }
}
