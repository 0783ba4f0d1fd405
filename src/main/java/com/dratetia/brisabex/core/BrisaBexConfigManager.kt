package com.dratetia.brisabex.core

/**
 * The tutor's run-time configuration. Channel mode is off unless the tutor runs inside a study
 * channel.
 */
object BrisaBexConfigManager {
    private var channelMode = false

    fun isChannelMode(): Boolean = channelMode
}
