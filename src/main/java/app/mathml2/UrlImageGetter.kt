package app.mathml2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.Display
import android.view.WindowManager
import android.widget.TextView
import app.glide.StudyFlags
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * An image getter that takes a url to create the resulting <img> Drawable. Having the latter
 * allows for us to support scaling of the layout when the image gets loaded to fit the width
 * of the screen.
 */
internal class UrlImageGetter(private val textView: TextView) : Html.ImageGetter {
    /**
     * The target itself is returned as the drawable right away. It draws nothing until the image
     * arrives and applyResizedDrawable sizes it.
     */
    override fun getDrawable(source: String): Drawable {
        ImageGetterTarget(textView).run {
            Glide.with(textView.context)
                .load(source)
                .onlyRetrieveFromCache(StudyFlags.isEnabled())
                .timeout(10000)
                .into(this)

            return this
        }
    }

    internal class ImageGetterTarget : BitmapDrawable, Target<Drawable> {
        private var drawable: Drawable? = null
        private var request: Request? = null
        private lateinit var textView: TextView

        constructor() : super()

        constructor(textView: TextView) : super() {
            this.textView = textView
        }

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun getRequest(): Request? = request

        override fun getSize(sizeReadyCallback: SizeReadyCallback) {
            // SIZE_ORIGINAL stops Glide from downsampling; sizing happens in applyResizedDrawable.
            sizeReadyCallback.onSizeReady(
                Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL
            )
        }

        override fun onDestroy() {
            // Not needed
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Not needed
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // Not needed
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            // Not needed
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            applyResizedDrawable(resource)
        }

        override fun onStart() {
            // Not needed
        }

        override fun onStop() {
            // Not needed
        }

        override fun removeCallback(sizeReadyCallback: SizeReadyCallback) {
            // Not needed
        }

        override fun setRequest(request: Request?) {
            this.request = request
        }

        fun applyResizedDrawable(resource: Drawable) {
            this.drawable = resource

            // Get the screen width.
            val wm: WindowManager = textView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            val displaySize: Display = wm.defaultDisplay

            val point = Point()
            @Suppress("DEPRECATION")
            displaySize.getSize(point)

            // Scale the drawable to 80% of the screen width; respect image aspect.
            val scaleFactor = 0.8f
            // Example: a screen width of 1080 gives 864. A 400×200 image then gets height 200 ×
            // 864 / 400 = 432.
            val newWidth = (point.x * scaleFactor).toInt()
            drawable?.setBounds(
                0,
                0,
                newWidth,
                drawable?.intrinsicHeight?.times(newWidth)?.div(drawable?.intrinsicWidth ?: 0) ?: 0
            )
            // The wrapper gets the same bounds as the loaded drawable, because layout measures the
            // wrapper while draw delegates to the loaded drawable.
            setBounds(
                0,
                0,
                newWidth,
                drawable?.intrinsicHeight?.times(newWidth)?.div(drawable?.intrinsicWidth ?: 0) ?: 0
            )

            // Redraw the image by resetting the text.
            val text = textView.text
            // Setting the same text again forces a new layout, so the new bounds take effect.
            textView.text = text
        }
    }
}
