package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.delegate.captions.LatestCaptionsSettingsProvider
import com.melvivik.sdk.channels.base.delegate.captions.LatestCaptionsSettingsProviderImpl
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.storage.captionsettings.CaptionSettingsStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating instances of [LatestCaptionsSettingsProvider].
 * This is used by the Dependency Injection framework.
 */
internal object LatestCaptionsSettingsProviderFactory :
    Function2<Scope, ParametersHolder, LatestCaptionsSettingsProvider> {
    /**
     * Creates an instance of [LatestCaptionsSettingsProvider].
     *
     * @param scope The DI scope.
     * @param parameters The DI parameters (not used here).
     * @return A new instance of [LatestCaptionsSettingsProviderImpl].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): LatestCaptionsSettingsProvider =
        LatestCaptionsSettingsProviderImpl(
            storage = scope.get(CaptionSettingsStorage::class, null, null),
            authProvider = scope.get(AuthProvider::class, null, null),
        )
}
