package com.melvivik.sdk.channels.main

import android.content.Context
import com.melvivik.sdk.channels.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.channels.base.analytics.braze.AppBrazeEventsTracker
import com.melvivik.sdk.channels.base.managers.logs.LogsManager
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.config.AppConfigProvider
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.base.providers.courses.CoursePermissionInfoProvider
import com.melvivik.sdk.channels.base.providers.eventlaunchlocation.AppActivityAreaInfoProvider

/**
 * Host-supplied dependencies. init passes them to getChannelsSdkKoinApp, and its context also goes
 * to AndroidThreeTen and, as applicationContext, to LaTeX.
 */
class ChannelsSdkArgs(
    val context: Context,
    val authProvider: AuthProvider,
    val appConfigProvider: AppConfigProvider,
    val metricsProvider: HomeWidgetMetricsProvider,
    val coursePermissionInfoProvider: CoursePermissionInfoProvider,
    val appAnalyticsTracker: AppAnalyticsTracker,
    val brazeEventsTracker: AppBrazeEventsTracker,
    val logsManager: LogsManager,
    val appActivityAreaInfoProvider: AppActivityAreaInfoProvider
)
