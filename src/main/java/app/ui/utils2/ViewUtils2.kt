/*
 * View shortcuts that delegate to the Context extensions through the view's context.
 */
package app.ui.utils2

import android.view.View

fun View.dpToPx(dp: Float): Float = context.dpToPx(dp)

fun View.announceForAccessibility(text: String?): Unit? {
    return context?.announceForAccessibility(text)
}
