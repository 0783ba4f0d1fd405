/*
 * Marks or unmarks a view as an accessibility heading.
 */
package app.util2

import android.view.View

fun View.setHeading(enableHeading: Boolean) {
    this.isAccessibilityHeading = enableHeading
}
