package com.melvivik.sdk.channels.main.utils.intent

import android.content.Context

/**
 * Holds the context that utilsModule hands in (the host's Context from the integration module).
 */
class IntentHelperImpl(private val context: Context) : IntentHelper
