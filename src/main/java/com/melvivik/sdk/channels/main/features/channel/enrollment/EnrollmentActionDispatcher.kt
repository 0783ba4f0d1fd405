/*
 * Forwards each enrollment action unchanged to the view model's onAction, synchronously on the
 * caller's thread.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private class EnrollmentActionDispatcher(
    private val viewModel: EnrollmentViewModel,
) : (EnrollmentAction) -> Unit {
    override fun invoke(action: EnrollmentAction) {
        viewModel.onAction(action)
    }
}
