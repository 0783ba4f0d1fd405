/*
 * Declares suspending read and write of the latest captions setting, read back as nullable text.
 */
package com.melvivik.sdk.channels.base.delegate.captions

import com.melvivik.sdk.channels.base.models.channels.CaptionsMode

interface LatestCaptionsSettingsProvider {
    suspend fun getLatestSetting(): String?
    suspend fun saveSetting(mode: CaptionsMode)
}
