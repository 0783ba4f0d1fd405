/*
 * Wraps an action handler as a no-argument callback that sends the course and professor search
 * erase click.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private class CourseAndProfSearchEraseAction(
    private val onAction: (EnrollmentAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAction(EnrollmentAction.OnCourseProfSearchEraseClick)
    }
}
