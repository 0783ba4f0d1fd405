package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.MyCourseRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.MyCourseSectionsUseCase

internal object DomainModuleDefinition25 :
    Function2<y60.a_2, v60.a_2, MyCourseSectionsUseCase> {

    /**
     * Arguments are positional; only MyCourseRepository is resolved, and params is ignored.
     */
    override fun invoke(scope: y60.a_2, params: v60.a_2): MyCourseSectionsUseCase {
        return MyCourseSectionsUseCase(
            scope.f(MyCourseRepository::class, null, null)
        )
    }
}
