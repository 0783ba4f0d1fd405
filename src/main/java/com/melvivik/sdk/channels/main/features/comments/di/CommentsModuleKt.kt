/*
 * Declares a Koin module for the comments feature: three use cases over the shared
 * CommentsRepository are singletons, and CommentsViewModel receives all three, so AuthProvider,
 * CommentsRepository and CommentsUserStorage must be defined in another loaded module.
 */
@file:JvmName("CommentsModuleKt")

package com.melvivik.sdk.channels.main.features.comments.di

import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.CommentsRepository
import com.melvivik.sdk.channels.base.storage.user.CommentsUserStorage
import com.melvivik.sdk.channels.main.features.comments.usecase.CommentsCreateUseCase
import com.melvivik.sdk.channels.main.features.comments.usecase.CommentsGetUseCase
import com.melvivik.sdk.channels.main.features.comments.usecase.CommentsGetUserUseCase
import com.melvivik.sdk.channels.main.features.comments.viewmodel.CommentsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val commentsModule = module {

    single<CommentsCreateUseCase> {
        CommentsCreateUseCase(
            get<CommentsRepository>()
        )
    }

    single<CommentsGetUseCase> {
        CommentsGetUseCase(
            get<CommentsRepository>()
        )
    }

    // Only this use case also needs auth and user storage, and Koin looks them up when it is first
    // requested.
    single<CommentsGetUserUseCase> {
        CommentsGetUserUseCase(
            get<AuthProvider>(),
            get<CommentsRepository>(),
            get<CommentsUserStorage>()
        )
    }

    // Each view model instance is tied to its owner's lifecycle, while the use cases it gets stay
    // shared singletons.
    viewModel<CommentsViewModel> {
        CommentsViewModel(
            get<CommentsGetUseCase>(),
            get<CommentsCreateUseCase>(),
            get<CommentsGetUserUseCase>()
        )
    }
}
