/*
 * Stores a chosen skip option in the audiobook menu settings under its enum name and reports the
 * change to analytics.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import app.audio.player.SkipOption

private object SkipOptionSelectedAction : Function1<SkipOption, Unit> {

    override fun invoke(skipByOption: SkipOption) {
        applySkipOption(skipByOption)
    }

    fun applySkipOption(skipByOption: SkipOption) {
        // The option is stored only when audioBookMenu exists, but the analytics event below is
        // sent either way. PARAGRAPH is labelled "Paragraph" and every other option "10secs".
        DataManager.audioBookMenu?.skipAudio = skipByOption.name
        // Send analytics event of any change to the rewind/forward settings
        AnalyticsEvents.trackAudioSettingsEvent(
            AnalyticsEvents.AudioSettingsAction.SET_AUDIOBOOK_RW_FF_UNIT,
            if (skipByOption == SkipOption.PARAGRAPH) "Paragraph" else "10secs"
        )
    }
}
