/*
 * Reports whether the current user is anonymous, judged from the user id that AuthProvider
 * returns.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import kotlinx.coroutines.withContext

internal class IsUserAnonymousUseCase(
    private val authProvider: AuthProvider,
    private val dispatchers: CoroutineDispatchersProvider
) {

    /**
     * Runs on the IO dispatcher; an empty or whitespace-only id counts as anonymous.
     */
    suspend operator fun invoke(): Boolean = withContext(dispatchers.io) {
        authProvider.getUserId().isBlank()
    }
}
