/*
 * Image-load callbacks with empty default bodies, so implementers override only the ones they
 * need.
 */
package app.image.listener

import android.graphics.drawable.Drawable

interface ImageLoadListener {

    fun onSuccess(result: Drawable) {

    }

    fun onStart(placeholder: Drawable?) {

    }

    fun onError(error: Drawable?) {

    }
}
