package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.StartStudiesRepository
import com.melvivik.sdk.channels.main.features.coursestudy.learn.GetStartStudiesWidgetUseCase

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * Builds GetStartStudiesWidgetUseCase on top of StartStudiesRepository alone. The parameters
 * argument is never read.
 */
internal object GetStartStudiesWidgetDefinition :
    Function2<a_2, v60.a_2, GetStartStudiesWidgetUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): GetStartStudiesWidgetUseCase {
        // Each call to invoke constructs a new instance.
        return GetStartStudiesWidgetUseCase(
            startStudiesRepository = scope.f(StartStudiesRepository::class, null, null)
        )
    }
}
