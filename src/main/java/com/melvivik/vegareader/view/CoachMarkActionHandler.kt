/*
 * Reacts to each action the coach mark tour reports for a step by updating tour flags on the
 * activity and recording shown steps through AppUtil. Skipping shows the tour again at the same
 * index, confirming ends the tour, and any other action stores the step as the pending position.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.R
import com.melvivik.vegareader.utils.AppUtil
import coachmark.CoachMark
import coachmark2.CoachMarkAction

/**
 * Handles the user's action on a step of the coach mark tour.
 */
internal class CoachMarkActionHandler(
    private val activity: VegaReaderActivity,
    private val builder: CoachMark.Builder,
    private val coachMark: coachmark2.CoachMark
) : (Int, CoachMarkAction) -> Unit {

    override fun invoke(index: Int, type: CoachMarkAction) {
        onCoachMarkEvent(index, type)
    }

    fun onCoachMarkEvent(index: Int, type: CoachMarkAction) {
        val act = activity
        when (type) {
            CoachMarkAction.COACH_MARK_SKIPPED -> {
                act.showCoachMark(builder.context, coachMark, index)
            }
            // A step whose title differs from the more_title string (ignoring case) sets
            // audioLaunch and marks every coach mark shown; the more_title step marks only itself.
            CoachMarkAction.COACH_MARK_GOT_IT -> {
                if (!coachMark.coachMarkInfoList[index].title.equals(
                        builder.context.getString(R.string.more_title), true)) {
                    act.audioLaunch = true
                    AppUtil.markAllCoachMarksShown(act)
                } else {
                    AppUtil.markCoachMarkShown(act, coachMark.coachMarkInfoList[index].title)
                }
                // Both confirmation branches clear activityFlag and isTocVisible.
                act.activityFlag = false
                act.isTocVisible = false
            }
            else -> {
                act.pendingPosition = index
                // activityFlag stays true unless this is the last step; with 4 steps, index 3
                // clears it and indices 0 to 2 set it.
                act.activityFlag = index != coachMark.coachMarkInfoList.size - 1
                act.pageLoaded = true
                AppUtil.markCoachMarkShown(act, coachMark.coachMarkInfoList[index].title)
            }
        }
    }
}
