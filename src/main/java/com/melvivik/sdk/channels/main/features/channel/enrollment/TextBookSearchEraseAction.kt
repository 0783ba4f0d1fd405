/*
 * Wraps an action handler as a no-argument callback that sends the textbook search erase click.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private class TextBookSearchEraseAction(
    private val onAction: (EnrollmentAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAction(EnrollmentAction.OnTextBookSearchEraseClick)
    }
}
