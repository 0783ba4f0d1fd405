/*
 * Small view helpers for dp and px conversion, visibility and theme colors.
 */
package app.ui

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.annotation.AttrRes

/**
 * Uses system density rather than a Context's, and the result truncates; for example, 3 dp at
 * density 1.5 gives 4.
 */
fun dpToPx(dp: Int): Int =
    (dp * Resources.getSystem().displayMetrics.density).toInt()

fun Context.dpToPx(dp: Int): Int {
    val density = resources.displayMetrics.density
    return (dp * density).toInt()
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

fun Context.getThemeColor(@AttrRes attrColor: Int): Int {
    // Returns 0 when the attribute holds no color; the TypedArray is recycled before returning.
    val typedArray = theme.obtainStyledAttributes(intArrayOf(attrColor))
    val color = typedArray.getColor(0, 0)
    typedArray.recycle()
    return color
}

fun Context.pxToDp(px: Int): Int {
    return (px / resources.displayMetrics.density).toInt()
}

// True when the root view is wider than 450dp.
fun isWideLayout(context: Context, rootView: View): Boolean {
    // Before layout the width is 0, so this returns false.
    val isWide = context.pxToDp(rootView.width) > 450
    return isWide
}
