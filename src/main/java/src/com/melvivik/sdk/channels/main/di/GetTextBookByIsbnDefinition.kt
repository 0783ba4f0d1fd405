package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetTextBookByIsbnUseCase

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * Builds GetTextBookByIsbnUseCase, whose only dependency is a CoroutineDispatchersProvider. The
 * parameters argument is never read.
 */
internal object GetTextBookByIsbnDefinition :
    Function2<a_2, v60.a_2, GetTextBookByIsbnUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): GetTextBookByIsbnUseCase {
        // Each call to invoke constructs a new instance.
        return GetTextBookByIsbnUseCase(
            coroutineDispatchersProvider = scope.f(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
