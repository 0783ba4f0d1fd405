package com.melvivik.vegareader.view

/**
 * Passes the two captured flags on to the activity's read-along state.
 */
internal class ApplyBooleanFlagsRunnable(
    private val activity: VegaReaderActivity,
    private val syleVikActive: Boolean,
    private val syleVikEnabled: Boolean
) : () -> Unit {

    /**
     * The flags are fixed at construction, not read when this runs.
     */
    override fun invoke() {
        activity.updateSyleVikState(syleVikActive, syleVikEnabled)
    }
}
