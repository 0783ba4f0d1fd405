/*
 * Fetches ChannelContentInternalLauncher from the Koin scope of the given ComponentCallbacks each
 * time it is invoked, passing the stored qualifier and parameters. Nothing is cached here, so each
 * call repeats the lookup and returns what that Koin definition yields.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ChannelContentLauncherInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ChannelContentInternalLauncher> {
    override fun invoke(): ChannelContentInternalLauncher {
        return callbacks.getKoinScope().get<ChannelContentInternalLauncher>(ChannelContentInternalLauncher::class, qualifier, parameters)
    }
}
