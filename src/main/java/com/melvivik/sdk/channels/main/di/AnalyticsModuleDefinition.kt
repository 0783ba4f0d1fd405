/*
 * Registers the analytics layer in a Koin module. Invoking the object on a module adds singleton
 * definitions: first the ones supplied as ready-made definition values, then managers and
 * mediators built inline with constructor arguments resolved by type. Every entry is a single, so
 * each manager or mediator is built once per container, on first request, and then shared by all
 * who ask for it. Any state it keeps is therefore shared across screens. The object implements
 * (Module) -> Unit, so it is applied to a module like a plain function.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.ExamPrepAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectCardAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.b2s.B2sAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.comments.CommentsAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.ResetAnswerAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.enrollment.EnrollmentAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.flashcards.FlashcardsAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelPracticeAssetScreenAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.study.ClickStudyAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.worksheet.WorksheetAnalyticsManager
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.FullScreenPlayerAnalyticsMediator
import org.koin.core.module.Module

/**
 * The analytics managers and mediators, one shared instance each. Every manager sends through
 * AnalyticsManager, which hands the events to the host's AppAnalyticsTracker.
 */
internal object AnalyticsModuleDefinition : (Module) -> Unit {
    /**
     * with(modules) lets single be called on the received module without repeating it on every
     * line.
     */
    override fun invoke(modules: Module) {
        with(modules) {
            // Each definition value is passed as the creation lambda, so the type it returns is
            // the type the instance is bound under. Koin resolves lazily on request, so the order
            // of these entries does not matter.
            single(definition = AnalyticsManagerFactory)
            single(definition = AudioPlayingAnalyticsManagerFactory)
            single(definition = BrazeEventsManagerFactory)
            single(definition = ChannelAiGenAnalyticsHelperFactory)
            single(definition = ChannelContentScreenCommonEventsAnalyticsMediatorDefinition)
            single(definition = ChannelContentScreenExploreSectionAnalyticsMediatorDefinition)
            single(definition = ChannelContentScreenFlashcardsAnalyticsMediatorFactory)
            single(definition = ChannelContentScreenLearnSectionAnalyticsMediatorDefinition)
            single(definition = ChannelEntryPointAnalyticsManagerFactory)
            single(definition = ChannelExpertVideosAnalyticsMediatorFactory)
            single(definition = ChannelVideoAssetScreenAnalyticsMediatorDefinition)
            single(definition = ClickSubscriptionWallAnalyticsManagerFactory)
            single(definition = CompletionAnalyticsManagerFactory)
            single(definition = ExpertVideosAnalyticsManagerFactory)
            single(definition = FreemiumAssetsCountAnalyticsManagerFactory)
            single(definition = LaunchChannelAnalyticsManagerFactory)
            single(definition = MlmAssetsCountAnalyticsManagerFactory)
            single(definition = NonAuthFreemiumAssetCountAnalyticsManagerFactory)
            single(definition = NonAuthPopupAnalyticsManagerFactory)
            single(definition = SelectExploreFlowAnalyticsManagerFactory)
            single(definition = SelectFlashcardsFlowAnalyticsManagerFactory)
            single(definition = SelectPracticeAssetAnalyticsManagerFactory)
            single(definition = SelectPracticeFlowAnalyticsManagerFactory)
            single(definition = SelectStudyFlowAnalyticsManagerFactory)
            single(definition = SelectTocItemAnalyticsManagerFactory)
            single(definition = SelectVideoAssetAnalyticsManagerFactory)
            single(definition = SendVideoPlayingAnalyticsOneTimeUseCaseFactory)
            single(definition = StudyChannelAnalyticsManagerFactory)
            single(definition = SubscriptionSuccessfulEventAnalyticsManagerFactory)
            single(definition = UserSeesRegistrationPopupAnalyticsManagerFactory)
            single(definition = UserSeesSubscriptionPopupAnalyticsManagerFactory)
            single(definition = VideoPlayingAnalyticsManagerFactory)
            single(definition = VoteAssetAnalyticsManagerFactory)
            // These nine managers each take one constructor dependency, found by get() from the
            // parameter's type when the manager is first requested.
            single { B2sAnalyticsManager(get()) }
            single { ClickStudyAnalyticsManager(get()) }
            single { CommentsAnalyticsManager(get()) }
            single { ExamPrepAnalyticsManager(get()) }
            single { SelectCardAnalyticsManager(get()) }
            single { EnrollmentAnalyticsManager(get()) }
            single { FlashcardsAnalyticsManager(get()) }
            single { WorksheetAnalyticsManager(get()) }
            single { ResetAnswerAnalyticsManager(get()) }
            // The eleven get() calls are matched to the constructor's parameters by type. A new
            // constructor parameter needs another get() and a binding for its type somewhere in
            // the container, or the first request for this mediator fails.
            single { ChannelPracticeAssetScreenAnalyticsMediator(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
            // Built the same way with five dependencies; a missing binding surfaces only when the
            // full-screen player first asks for this mediator.
            single { FullScreenPlayerAnalyticsMediator(get(), get(), get(), get(), get()) }
        }
    }
}
