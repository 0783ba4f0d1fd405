package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToProCoursePojoMappers
import org.koin.dsl.module

/**
 * Both mappers are singles: one shared instance per Koin container, built lazily on first request.
 */
val mappersModule = module {
    single {
        // get() fails at resolution unless some loaded module declares the buildConfigProvider
        // type.
        ChannelsResponseToProCoursePojoMappers(
            buildConfigProvider = get()
        )
    }

    single {
        ChannelsResponseToCoursePojoMappers(
            buildConfigProvider = get()
        )
    }
}
