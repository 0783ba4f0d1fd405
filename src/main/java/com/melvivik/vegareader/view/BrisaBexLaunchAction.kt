/*
 * Stores the keyword and resets the activity's view flags, then opens the AI_TUTOR tool. It uses
 * the feature bar's click when the player is ready, and otherwise shows the tool panel directly.
 */
package com.melvivik.vegareader.view

internal class BrisaBexLaunchAction(
    private val activity: VegaReaderActivity,
    private val keyword: String,
) : () -> Unit {
    override fun invoke() {
        activity.lastSearchKeyword = keyword
        activity.isSyleVikActive = true
        activity.isTocVisible = false
        activity.isAnimating = false
        activity.currentImageCoPilot = null
        if (activity.isPlayerReady) {
            activity.vrActivityBinding.featureBar?.performToolClick(ToolLayoutView.ToolOption.AI_TUTOR)
        } else {
            activity.showToolPanel(ToolLayoutView.ToolOption.AI_TUTOR)
        }
    }
}
