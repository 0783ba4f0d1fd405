/*
 * Supplies ViewOutlineProvider types that shape a view's outline as a rounded rectangle or an
 * oval. The outline serves clipping and elevation shadows. createRoundRect builds a new
 * rounded-rectangle provider on each call; the companion holds an oval provider created lazily.
 */
package outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class ViewOutlines {
    companion object Factory {
        private val ovalProvider = lazy { OvalOutlineProvider() }

        fun createRoundRect(cornerRadius: Float, respectPadding: Boolean = false): ViewOutlineProvider {
            return RoundRectOutlineProvider(cornerRadius, respectPadding)
        }
    }

    class RoundRectOutlineProvider(
        private val cornerRadius: Float,
        private val respectPadding: Boolean
    ) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            view ?: return

            // With respectPadding the outline covers only the content area. A 100x50 view with 10
            // padding on all sides gives (10, 10, 90, 40); without it the outline is (0, 0, 100,
            // 50).
            val left = if (respectPadding) view.paddingLeft else 0
            val top = if (respectPadding) view.paddingTop else 0
            val right = if (respectPadding) view.width - view.paddingRight else view.width
            val bottom = if (respectPadding) view.height - view.paddingBottom else view.height

            outline?.setRoundRect(left, top, right, bottom, cornerRadius)
        }
    }

    class OvalOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            view ?: return

            // The oval always insets by padding, unlike the rounded rectangle.
            val left = view.paddingLeft
            val top = view.paddingTop
            val right = view.width - view.paddingRight
            val bottom = view.height - view.paddingBottom

            outline?.setOval(left, top, right, bottom)
        }
    }
}
