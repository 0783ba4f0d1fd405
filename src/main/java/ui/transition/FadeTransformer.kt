/*
 * Cross-fades ViewPager pages. Pages a full width or more away are hidden, and the centred page is
 * fully shown. Pages in between fade with distance, while translationX -W * position cancels the
 * pager's slide so they stay in place.
 */
package ui.transition

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class FadeTransformer:ViewPager.PageTransformer {
    private val tag:String = "FadeTransformer"
    override fun transformPage(view: View, position: Float) {

        val W = view!!.width

        if (position <= -1 || position >= 1) {
            view!!.alpha = 0f
            view!!.translationX = W * position
        } else if (position == 0f) {
            view!!.alpha = 1f
            view!!.translationX = 0f
            view!!.scrollX = 0
        } else {
            view!!.alpha = 1 - abs(position)
            view!!.translationX = -W * position
        }

    }
    }
