/*
 * Process-wide slot for the SDK's Koin application; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.melvivik.sdk.channels.main.di

import org.koin.core.KoinApplication

object ChannelsSdkKoinAppHolder {
    lateinit var koinApp: KoinApplication
}
