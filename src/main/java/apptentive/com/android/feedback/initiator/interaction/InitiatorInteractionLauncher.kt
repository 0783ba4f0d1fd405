/*
 * Launches the initiator interaction through the inherited Android view launcher, then writes a
 * debug log line under the shared service-locator tag.
 */
package apptentive.com.android.feedback.initiator.interaction

import apptentive.com.android.feedback.engagement.EngagementContext
import apptentive.com.android.feedback.platform.AndroidViewInteractionLauncher
import logging.Logger
import logging.ServiceLocator

class InitiatorInteractionLauncher : AndroidViewInteractionLauncher<InitiatorInteraction>() {

    override fun launchInteraction(
        engagementContext: EngagementContext,
        interaction: InitiatorInteraction
    ) {
        // The base launch runs first, so the log line is written only if that call returns without
        // throwing.
        super.launchInteraction(engagementContext, interaction)
        Logger.d(ServiceLocator.logTag, "launching digital initiator interaction")
    }
}
