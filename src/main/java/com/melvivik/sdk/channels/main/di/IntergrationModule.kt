/*
 * Builds a Koin module that exposes the host-supplied objects held in ChannelsSdkArgs as
 * singletons, so SDK classes resolve them by type. Most bindings return a field of args directly;
 * the activity-area repository is instead assembled from other Koin definitions plus a provider
 * from args.
 */
package com.melvivik.sdk.channels.main.di

import android.content.Context
import com.melvivik.sdk.channels.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.channels.base.analytics.braze.AppBrazeEventsTracker
import com.melvivik.sdk.channels.base.managers.logs.LogsManager
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.config.AppConfigProvider
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.base.providers.courses.CoursePermissionInfoProvider
import com.melvivik.sdk.channels.base.repositories.common.ChannelsAppActivityAreaInfoRepository
import com.melvivik.sdk.channels.base.storage.eventlocation.ChannelsAppActivityAreaInfoLocalStorage
import com.melvivik.sdk.channels.main.ChannelsSdkArgs
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.module.Module
import org.koin.dsl.module

fun getIntegrationModule(args: ChannelsSdkArgs): Module {
    return module {
        // Each single is created on first resolution and then reused, so every consumer gets the
        // same instance the host put in args.
        single<Context> {
            args.context
        }
        single<AuthProvider> {
            args.authProvider
        }
        single<AppConfigProvider> {
            args.appConfigProvider
        }
        single<HomeWidgetMetricsProvider> {
            args.metricsProvider
        }
        single<CoursePermissionInfoProvider> {
            args.coursePermissionInfoProvider
        }
        single<AppAnalyticsTracker> {
            args.appAnalyticsTracker
        }
        single<AppBrazeEventsTracker> {
            args.brazeEventsTracker
        }
        single<LogsManager> {
            args.logsManager
        }
        single<ChannelsAppActivityAreaInfoRepository> {
            // RepositoriesFactory and ChannelsAppActivityAreaInfoLocalStorage must be defined in
            // another module loaded into the same Koin app, or this get throws when the repository
            // is first requested.
            get<RepositoriesFactory>().getChannelsAppActivityAreaInfoRepository(
                get<ChannelsAppActivityAreaInfoLocalStorage>(),
                args.appActivityAreaInfoProvider
            )
        }
    }
}
