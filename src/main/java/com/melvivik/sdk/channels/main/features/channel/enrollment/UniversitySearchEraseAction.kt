/*
 * Wraps an action handler as a no-argument callback that sends the university search erase click.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private class UniversitySearchEraseAction(
    private val onAction: (EnrollmentAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAction(EnrollmentAction.OnUniversitySearchEraseClick)
    }
}
