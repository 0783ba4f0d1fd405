package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.SearchCourseAndProfsUseCase

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * Builds SearchCourseAndProfsUseCase, whose only dependency is a CoroutineDispatchersProvider. The
 * parameters argument is never read.
 */
internal object SearchCourseAndProfsDefinition :
    Function2<a_2, v60.a_2, SearchCourseAndProfsUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): SearchCourseAndProfsUseCase {
        // Each call to invoke constructs a new instance.
        return SearchCourseAndProfsUseCase(
            coroutineDispatchersProvider = scope.f(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
