/*
 * Returns the current user, or null for anonymous users. It prefers the stored copy and otherwise
 * fetches by the auth provider's id and saves the result. An offline fetch is logged and yields
 * null rather than throwing.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import android.util.Log
import com.melvivik.sdk.channels.base.errors.NoInternetException
import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.UserRepository
import com.melvivik.sdk.channels.base.storage.user.UserStorage

internal class GetUserUseCase(
    private val authProvider: AuthProvider,
    private val repository: UserRepository,
    private val storage: UserStorage,
    private val isUserAnonymous: IsUserAnonymousUseCase,
) {
    suspend operator fun invoke(): User? {
        if (isUserAnonymous()) return null

        // Storage is checked first, so the repository is only called when nothing is stored.
        return storage.getUser() ?: run {
            try {
                val user = repository.getUser(authProvider.getUserId())
                // A null fetch result is not saved, so the next call fetches again.
                user?.let { storage.saveUser(it) }
                user
            } catch (noInternetException: NoInternetException) {
                Log.w(TAG, "Unable to fetch user due to offline state.", noInternetException)
                null
            }
        }
    }

    companion object {
        private const val TAG = "GetUserUseCase"
    }
}
