/*
 * Declares the Koin module for the channel feature's domain layer: deep-link branch use cases and
 * their handler, enrollment, subscription and freemium logic, flashcards, search and A/B-test flag
 * use cases. Most entries are `single` bindings, so Koin builds one instance on first request and
 * every consumer in the container then shares it. A few are `factory` bindings, which build a new
 * instance on each request. Entries with a trailing lambda call a no-argument constructor
 * directly, while `definition = ...` entries hand construction to a named definition value that
 * can resolve its own dependencies from the container.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.delegate.captions.LatestCaptionsSettingsProvider
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.repositories.channels.DeleteFlashcardUserProgressUseCase
import com.melvivik.sdk.channels.base.repositories.channels.GetTermByFlashcardSetUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FindFlashcardSetUseCase
import com.melvivik.sdk.channels.base.repositories.usecases.LoadMSQTextualSolutionUseCase
import com.melvivik.sdk.channels.main.features.channel.brisabex.NewBrisaBexEntryPointsAbTestingEnabledUseCase
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.GetL2ScreenEventConfigUseCase
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.GetLastMeaningFulParamUseCase
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.L2NewScreenAbTestingEnabledUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractor
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetLocalProblemAssetsUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenMyAccountEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenSubscriptionUrlEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.PracticeWidgetUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.ProblemAssetsUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.SearchByBookUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.AutoEnrollmentManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckButtonStateForEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckEnrollmentOnDismissUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.EnrollmentTocIdUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentFlowUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentWithTextBookUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetProfessorOrCourseTitleUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetTextBookByIsbnUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetUniversityUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.LoadEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.PostEnrollmentDataUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.SearchCourseAndProfsUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.SearchTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.flashcards.SubmitUserFlashcardsProgressUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelDetailsUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelStatUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.GetMyCourseDataUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.MyCourseSectionsUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeeplinksHandler
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExamPrepAssetBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExamPrepBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExploreAssetBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExploreBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkFlashcardsBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkLastSavedBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkLearnBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkMyCourseBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkOpenChannelBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.search.usecase.NativeSearchUseCase
import com.melvivik.sdk.channels.main.features.channel.voting.AssetVotingUseCase
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.features.completion.GetChannelAssetCompletionInfoUseCase
import com.melvivik.sdk.channels.main.features.coursecreationwizard.CourseCreationSearchUseCase
import com.melvivik.sdk.channels.main.features.coursecreationwizard.ValidateSearchInputUseCase
import com.melvivik.sdk.channels.main.features.coursestudy.learn.GetStartStudiesWidgetUseCase
import org.koin.dsl.module

/**
 * Koin resolves a binding only when it is first requested, so the order of lines here does not
 * limit which dependencies are available, and a definition may depend on a type declared further
 * down. A required type that no loaded module binds fails when it is resolved, not when this
 * module is loaded.
 */
val domainModule = module {
    // These deep-link branch use cases take no constructor arguments, so Koin supplies nothing to
    // them. Each is created once and then reused for every request of its type.
    single { ChannelContentDeeplinkMyCourseBranchUseCase() }
    single { ChannelContentDeeplinkLearnBranchUseCase() }
    single { ChannelContentDeeplinkExploreBranchUseCase() }
    single { ChannelContentDeeplinkFlashcardsBranchUseCase() }
    single { ChannelContentDeeplinkExploreAssetBranchUseCase() }
    // This branch, like the open-channel branch below, is built through a definition value rather
    // than a bare constructor. That is the form a binding needs if its instance must receive
    // dependencies from the container.
    single(definition = ChannelContentDeeplinkExamPrepBranchUseCaseFactory)
    single { ChannelContentDeeplinkExamPrepAssetBranchUseCase() }
    single { ChannelContentDeeplinkLastSavedBranchUseCase() }
    single(definition = OpenChannelBranchUseCaseFactory)
    // The handler is a single, so every consumer that injects it shares one instance and any state
    // that instance keeps.
    single(definition = ChannelContentDeeplinksHandlerDefinition)
    single(definition = ProblemAssetsUseCaseDefinition)
    single(definition = SearchByBookUseCaseDefinition)
    single(definition = GetLocalProblemAssetsUseCaseDefinition)
    // Factory bindings give each injection point its own new instance, so consumers share no state
    // through them. Changing one of these to `single` would make every consumer share a single
    // object for the container's lifetime.
    factory(definition = FreemiumInteractorDefinition)
    factory(definition = CompletionInteractorDefinition)
    factory(definition = FreemiumAsMediatorUseCaseDefinition)
    // The subscription manager and both event senders are singles. Any state they hold therefore
    // persists for the container's lifetime and is seen by every consumer.
    single(definition = FreemiumSubscriptionManagerDefinition)
    single(definition = OpenSubscriptionUrlEventSenderDefinition)
    single(definition = OpenMyAccountEventSenderDefinition)
    // These are also factories, so voting and the first-time audio check get a fresh instance each
    // time they are injected.
    factory(definition = AssetVotingUseCaseDefinition)
    factory(definition = AudioPlayingFirstTimeUseCaseFactory)
    // Twelve numbered definitions, 21 through 32, are each registered as a single, and the type
    // each one yields is fixed by its definition value, not by its name. Koin keys bindings by
    // type, so each yielded type must differ from the other unqualified bindings in the loaded
    // modules for lookups to reach it.
    single(definition = DomainModuleDefinition21)
    single(definition = DomainModuleDefinition22)
    single(definition = DomainModuleDefinition23)
    single(definition = DomainModuleDefinition24)
    single(definition = DomainModuleDefinition25)
    single(definition = DomainModuleDefinition26)
    single(definition = DomainModuleDefinition27)
    single(definition = DomainModuleDefinition28)
    single(definition = DomainModuleDefinition29)
    single(definition = DomainModuleDefinition30)
    single(definition = DomainModuleDefinition31)
    single(definition = DomainModuleDefinition32)
    // This group holds the enrollment use cases: textbook search and ISBN lookup, posting and
    // loading enrollment data, the locally held enrollment, the dismiss check, course and
    // professor search, and the ToC id. All of them are singles, so one instance serves every
    // screen that injects each of them.
    single(definition = GetEnrollmentWithTextBookDefinition)
    single(definition = SearchTextBooksDefinition)
    single(definition = GetTextBookByIsbnDefinition)
    single(definition = PostEnrollmentDataDefinition)
    single(definition = LoadEnrollmentDefinition)
    single(definition = GetLocalEnrollmentDefinition)
    single(definition = CheckEnrollmentOnDismissDefinition)
    single(definition = SearchCourseAndProfsDefinition)
    single(definition = EnrollmentTocIdDefinition)
    // The study widget, practice widget and flashcard-set use cases are registered as singles,
    // like the enrollment group.
    single(definition = GetStartStudiesWidgetDefinition)
    single(definition = PracticeWidgetDefinition)
    single(definition = FindFlashcardSetDefinition)
    single(definition = GetTermByFlashcardSetDefinition)
    single(definition = DeleteFlashcardUserProgressDefinition)
    // Native search and the two A/B-test flag use cases follow. As singles, each is one instance
    // shared by every consumer that asks for it.
    single(definition = NativeSearchUseCaseFactory)
    single(definition = NewBrisaBexEntryPointsAbTestingEnabledUseCaseFactory)
    single(definition = L2NewScreenAbTestingEnabledUseCaseFactory)
    // No-argument use cases are mixed in here with definition-built ones. Choosing a trailing
    // lambda or a definition value changes only how the instance is constructed, not its single
    // lifetime.
    single { GetLastMeaningFulParamUseCase() }
    single { GetL2ScreenEventConfigUseCase() }
    single { CourseCreationSearchUseCase() }
    single(definition = LoadMSQTextualSolutionUseCaseFactory)
    single { ValidateSearchInputUseCase() }
    // Flashcard progress submission, the latest captions settings provider and the auto-enrollment
    // manager close the module. All three are singles, each one shared instance for the
    // container's lifetime.
    single(definition = SubmitUserFlashcardsProgressUseCaseFactory)
    single(definition = LatestCaptionsSettingsProviderFactory)
    single(definition = AutoEnrollmentManagerFactory)
}
