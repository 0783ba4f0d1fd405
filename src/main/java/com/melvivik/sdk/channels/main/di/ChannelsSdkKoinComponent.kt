/*
 * Makes SDK components resolve from the SDK's own Koin application in ChannelsSdkKoinAppHolder
 * instead of the global context, turning an unset holder into an UnsupportedOperationException
 * with setup instructions.
 */
package com.melvivik.sdk.channels.main.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface ChannelsSdkKoinComponent : KoinComponent {
    override fun getKoin(): Koin =
        try {
            ChannelsSdkKoinAppHolder.koinApp.koin
        } catch (e: UninitializedPropertyAccessException) {
            throw UnsupportedOperationException("Invoke channelsSdkInitializer.init() before using channelsSdk")
        }
}
