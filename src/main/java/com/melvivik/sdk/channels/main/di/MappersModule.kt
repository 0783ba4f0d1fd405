/*
 * Registers the channel response mappers and the image URL mapper as Koin singletons, each created
 * once on first request.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToProCoursePojoMappers
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import org.koin.dsl.module

val mappersModule = module {
    single {
        // get() resolves buildConfigProvider by type when this mapper is first injected; if no
        // loaded module provides that type, Koin throws at that point rather than at startup.
        ChannelsResponseToProCoursePojoMappers(
            buildConfigProvider = get()
        )
    }

    single {
        // Both course mappers receive the same binding for that parameter type.
        ChannelsResponseToCoursePojoMappers(
            buildConfigProvider = get()
        )
    }

    // Image blocks with a relative url take their images from the channels CDN.
    single { ImageBlockContentTypeUrlMapper(get<NetworkConfigProvider>().networkConfig.channelsCdnUrl) }
}
