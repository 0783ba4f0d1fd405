/*
 * Image-load listener that also exposes its current drawable, which a crossfade starts from.
 */
package app.imageloader.transition

import android.graphics.drawable.Drawable
import app.image.listener.ImageLoadListener

interface TransitionTarget : ImageLoadListener {

    val drawable: Drawable?
}
