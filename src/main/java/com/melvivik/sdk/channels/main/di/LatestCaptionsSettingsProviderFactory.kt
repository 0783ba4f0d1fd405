package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.delegate.captions.LatestCaptionsSettingsProvider
import com.melvivik.sdk.channels.base.delegate.captions.LatestCaptionsSettingsProviderImpl
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.storage.captionsettings.CaptionSettingsStorage
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for creating instances of [LatestCaptionsSettingsProvider].
 * This is used by the Dependency Injection framework.
 */
internal object LatestCaptionsSettingsProviderFactory :
    Function2<DependencyScope, DefinitionParameters, LatestCaptionsSettingsProvider> {
    /**
     * Creates an instance of [LatestCaptionsSettingsProvider].
     *
     * @param scope The DI scope.
     * @param parameters The DI parameters (not used here).
     * @return A new instance of [LatestCaptionsSettingsProviderImpl].
     */
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters,
    ): LatestCaptionsSettingsProvider =
        LatestCaptionsSettingsProviderImpl(
            storage = scope.get(CaptionSettingsStorage::class, null, null),
            authProvider = scope.get(AuthProvider::class, null, null),
        )
}
