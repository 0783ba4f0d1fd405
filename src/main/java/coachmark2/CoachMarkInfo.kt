/*
 * One coach mark entry: text, target View, shape, hyperlinks and a 350F default popup size; the
 * companion is empty.
 */
package coachmark2

import android.view.View

data class CoachMarkInfo(
    val title: String,
    val description: String,
    val targetView: View,
    val overlayShape: OverlayShape = OverlayShape.RECTANGLE,
    val descriptionHyperlinkInfoList: List<DescriptionHyperlinkInfo> = arrayListOf(),
    val popupWindowSize: Float = 350F
) {

    companion object
}
