/*
 * Builds the SDK's dependency container with Koin's koinApplication, which creates a standalone
 * KoinApplication rather than starting the global Koin context, so the SDK's definitions stay
 * apart from any Koin setup in the host app. All modules are loaded together in one modules call.
 * Only the integration module is derived from the caller's ChannelsSdkArgs; every other entry is
 * referenced without arguments. Classes implementing ChannelsSdkKoinComponent resolve through
 * whatever application is stored in ChannelsSdkKoinAppHolder, so a container built here only
 * serves them once it is assigned there.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.ChannelsSdkArgs
import com.melvivik.sdk.channels.main.features.asset.common.di.channelAssetsModule
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.mcqSolutionModule
import com.melvivik.sdk.channels.main.features.channel.brisabex.di.brisaBexModule
import com.melvivik.sdk.channels.main.features.channel.channels.di.channelsModule
import com.melvivik.sdk.channels.main.features.channel.content.di.channelContentModule
import com.melvivik.sdk.channels.main.features.channel.enrollment.di.enrollmentModule
import com.melvivik.sdk.channels.main.features.channel.examprep.di.examPrepModule
import com.melvivik.sdk.channels.main.features.channel.flashcards.di.flashcardsFilterModule
import com.melvivik.sdk.channels.main.features.channel.flashcards.di.flashcardsFlowModule
import com.melvivik.sdk.channels.main.features.channel.learn.di.learnScreenModule
import com.melvivik.sdk.channels.main.features.channel.mycourse.di.myCourseModule
import com.melvivik.sdk.channels.main.features.comments.di.commentsModule
import com.melvivik.sdk.channels.main.features.coursestudy.learn.di.learnWidgetModule
import com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.di.practiceWidgetModule
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.di.fullScreenImageViewerModule
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.di.fullScreenPlayerModule
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * Each call returns a new, independent container, so single definitions are not shared between
 * results of two calls.
 */
fun getChannelsSdkKoinApp(args: ChannelsSdkArgs): KoinApplication {
    return koinApplication {
        // Module order is the order Koin receives them in; the args-dependent integration module
        // comes first.
        modules(
            listOf(
                getIntegrationModule(args),
                analyticsModule,
                coreModule,
                domainModule,
                networkModule,
                storageModule,
                repositoryModule,
                utilsModule,
                channelsModule,
                channelContentModule,
                channelAssetsModule,
                myCourseModule,
                enrollmentModule,
                mcqSolutionModule,
                brisaBexModule,
                examPrepModule,
                learnScreenModule,
                learnWidgetModule,
                practiceWidgetModule,
                commentsModule,
                flashcardsFilterModule,
                flashcardsFlowModule,
                mappersModule,
                fullScreenPlayerModule,
                fullScreenImageViewerModule
            )
        )
    }
}
