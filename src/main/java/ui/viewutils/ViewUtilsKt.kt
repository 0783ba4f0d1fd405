package ui.viewutils

import android.annotation.SuppressLint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat

@SuppressLint("RestrictedApi")
fun Drawable.clearTint() {
  // A null tint list removes the tint, so the drawable shows its own colours.
  this.setTintList(null)
}

fun View.calcLeftEdge(positionX: Int) : Int {
  // Gives the left x that centres the view on positionX, less its left margin. With positionX 200,
  // width 80 and margin 10, the result is 150.
  return positionX - this.width / 2 - ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
}

fun View.getScreenX() : Int {
    // Coordinates are relative to the screen, not the parent.
    return IntArray(2).apply { getLocationOnScreen(this) }[0]
}

fun View.getScreenLocation() : Point {
    val loc = IntArray(2).apply { getLocationOnScreen(this) }
    return Point(loc[0], loc[1])
}

@SuppressLint("RestrictedApi")
fun Drawable.setTintColor(colorId: Int) {
    DrawableCompat.setTint(this, colorId)
}

/** A menu's title or description text: it can take focus (the title is focused when the menu binds) and is read out. */
fun android.widget.TextView.configureTextView() {
    isFocusable = true
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
}
