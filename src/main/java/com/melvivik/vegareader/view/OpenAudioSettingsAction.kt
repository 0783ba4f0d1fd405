/*
 * Serves as a no-argument callback that raises DataManager's flag to show the audio settings view,
 * then logs an open-settings analytics event labelled as a text click.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager

private object OpenAudioSettingsAction : Function0<Unit> {

    override fun invoke() {
        DataManager.showAudioSettingsView = true
        AnalyticsEvents.trackAudioSettingsEvent(
            AnalyticsEvents.AudioSettingsAction.OPEN_AUDIOBOOK_SETTINGS,
            AnalyticsEvents.ContentSelectorClickAction.CLICK_TEXT.label
        )
    }
}
