package ui.widgets

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Collection of view outline providers for common shape clipping needs.
 *
 * @property ovalProvider A shared oval outline provider instance.
 */
class OutlineProviders {
    /**
     * ovalProvider is created on first access and then shared.
     */
    companion object {
        /** Internal lazy-initialized oval provider singleton */
        private val ovalProvider by lazy { OvalOutlineProvider() }

        /**
         * Creates a round rectangle outline provider.
         *
         * @param cornerRadius The radius of rounded corners, in pixels
         * @param respectPadding Whether to respect view padding in the outline
         * @return A configured RoundRectOutlineProvider instance
         */
        fun create(cornerRadius: Float, respectPadding: Boolean): ViewOutlineProvider {
            // Returns a new instance on every call; nothing is cached.
            return RoundRectOutlineProvider(cornerRadius, respectPadding)
        }
    }

    /**
     * Outline provider that creates a rounded rectangle outline.
     *
     * @property cornerRadius The radius of rounded corners in pixels
     * @property respectPadding Whether to inset the outline by view padding
     */
    class RoundRectOutlineProvider(
        private val cornerRadius: Float,
        private val respectPadding: Boolean
    ) : ViewOutlineProvider() {

        /**
         * Sets the outline to a rounded rectangle matching the view bounds.
         * If [respectPadding] is true, respects view's padding.
         */
        override fun getOutline(view: View?, outline: Outline?) {
            // A null view leaves the outline untouched.
            view?.run {
                val left = if (respectPadding) paddingLeft else 0
                val top = if (respectPadding) paddingTop else 0
                // Coordinates are view-local. Example: width 100 with 10 px padding on each side
                // gives 10..90.
                val right = if (respectPadding) width - paddingRight else width
                val bottom = if (respectPadding) height - paddingBottom else height

                outline?.setRoundRect(left, top, right, bottom, cornerRadius)
            }
        }
    }

    /**
     * Outline provider that creates an oval outline.
     *
     * Respects view's padding when setting bounds.
     */
    class OvalOutlineProvider : ViewOutlineProvider() {

        /**
         * Sets the outline to an oval matching the view bounds.
         * Respects view's padding.
         */
        override fun getOutline(view: View?, outline: Outline?) {
            // Unlike RoundRectOutlineProvider, the oval is always inset by the view's padding.
            view?.let { target ->
                val left = target.paddingLeft
                val top = target.paddingTop
                val right = target.width - target.paddingRight
                val bottom = target.height - target.paddingBottom

                outline?.setOval(left, top, right, bottom)
            }
        }
    }
}
