/*
 * Bundles tooltip entries with display options; defaults match CoachMark, and only
 * arrowOrientation is reassignable.
 */
package coachmark3

data class ResourceToolTip(
    val tooltipInfoList: List<ResourceToolTipInfo>,
    var arrowOrientation: TooltipArrowOrientation = TooltipArrowOrientation.DEFAULT,
    val showOverlayBackground: Boolean = true,
    val theme: Int = 1
)
