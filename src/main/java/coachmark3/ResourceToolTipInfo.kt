/*
 * One tooltip entry: title, description, target View and a shape that has no default.
 */
package coachmark3

import android.view.View

data class ResourceToolTipInfo(
    val title: String,
    val description: String,
    val targetView: View,
    val overlayShape: TooltipShape
)
