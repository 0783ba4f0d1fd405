package com.melvivik.vegareader.view

import coachmark.CoachMark

/**
 * Configures the coach mark dialog with the tour data, start position and action callback.
 */
internal class CoachMarkDialogConfigurator(
    private val coachMark: coachmark2.CoachMark,
    private val index: Int,
    private val activity: VegaReaderActivity
) : (CoachMark.Builder) -> Unit {

    override fun invoke(builder: CoachMark.Builder) {
        configure(builder)
    }

    fun configure(builder: CoachMark.Builder) {
        builder.tourData = coachMark
        builder.initialPosition = index
        // The handler gets this same builder, so its actions use the builder's context for strings
        // and for showing marks again.
        val callback = CoachMarkActionHandler(activity, builder, coachMark)
        builder.actionCallback = callback
    }
}
