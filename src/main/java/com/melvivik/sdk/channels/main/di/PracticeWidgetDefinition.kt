/*
 * Koin definition for the practice widget use case. It is given the course study repository and
 * the image block URL mapper, both resolved from the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.repositories.channels.CourseStudyRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.PracticeWidgetUseCase


import org.koin.core.scope.Scope

internal object PracticeWidgetDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, PracticeWidgetUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): PracticeWidgetUseCase {
        // The two lookups run in the order written and use default bindings. The parameters holder
        // passed to invoke is not read.
        return PracticeWidgetUseCase(
            repository = scope.get(CourseStudyRepository::class, null, null),
            imageBlockUrlMapper = scope.get(ImageBlockContentTypeUrlMapper::class, null, null)
        )
    }
}
