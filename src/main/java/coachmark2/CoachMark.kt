/*
 * Bundles coach mark entries with display options; only arrowOrientation can be reassigned.
 */
package coachmark2

data class CoachMark(
    val coachMarkInfoList: List<CoachMarkInfo>,
    var arrowOrientation: CoachMarkArrowOrientation = CoachMarkArrowOrientation.DEFAULT,
    val showOverlayBackground: Boolean = true,
    val theme: Int = 1
)
