/*
 * Returns the comments user from local storage when present, and only on a miss fetches it from
 * the repository by the auth provider's user id and saves it, so later calls are served from
 * storage.
 */
package com.melvivik.sdk.channels.main.features.comments.usecase

import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.CommentsRepository
import com.melvivik.sdk.channels.base.storage.user.CommentsUserStorage

internal class CommentsGetUserUseCase(
    private val authProvider: AuthProvider,
    private val repository: CommentsRepository,
    private val storage: CommentsUserStorage
) {

    suspend operator fun invoke(): CommentsUser? {
        storage.getUser()?.let { user ->
            return user
        } ?: run {
            val response: CommentsUser = repository.getUser(authProvider.getUserId())
            storage.saveUser(response)
            return response
        }
    }
}
