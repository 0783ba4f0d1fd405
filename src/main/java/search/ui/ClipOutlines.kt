/*
 * Provides ViewOutlineProvider instances that clip a view to a rounded rectangle or an oval. The
 * round-rect provider uses the full view bounds, or the bounds inset by padding when asked to. The
 * oval provider always insets by padding. Both do nothing when the view is null.
 */
package search.ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class ClipOutlines {
    companion object {

        /**
         * Built on first access and then reused, since the oval provider holds no per-view state.
         */
        private val ovalOutline: ViewOutlineProvider by lazy { OvalOutlineProvider() }

        /**
         * A new provider is returned on each call, because radius and padding handling are fixed
         * per instance.
         */
        fun createRoundRect(cornerRadius: Float, respectPadding: Boolean = false): ViewOutlineProvider {
            return RoundRectOutlineProvider(cornerRadius, respectPadding)
        }
    }

    class RoundRectOutlineProvider(
        private val cornerRadius: Float,
        private val respectPadding: Boolean
    ) : ViewOutlineProvider() {

        override fun getOutline(view: View?, outline: Outline?) {
            view?.let { v ->
                val left = if (respectPadding) v.paddingLeft else 0
                val top = if (respectPadding) v.paddingTop else 0
                // With respectPadding, a 100px-wide view with paddingRight 8 gets right = 92.
                val right = if (respectPadding) v.width - v.paddingRight else v.width
                val bottom = if (respectPadding) v.height - v.paddingBottom else v.height
                outline?.setRoundRect(left, top, right, bottom, cornerRadius)
            }
        }

    }

    class OvalOutlineProvider : ViewOutlineProvider() {

        override fun getOutline(view: View?, outline: Outline?) {
            // Bounds come from the current size, so a view with no layout yet (0x0) gets an empty
            // oval.
            view?.let { v ->
                val left = v.paddingLeft
                val top = v.paddingTop
                val right = v.width - v.paddingRight
                val bottom = v.height - v.paddingBottom
                outline?.setOval(left, top, right, bottom)
            }
        }

    }

}
