package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.delegate.UpdateTimeComparatorDelegate
import com.melvivik.sdk.channels.base.delegate.channelHasVisited.TOCSelectionBookmarksDelegate
import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider
import com.melvivik.sdk.channels.base.repositories.channels.BrisaBexRepository
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingGapDurationRepository
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoTokenRepository
import com.melvivik.sdk.channels.base.repositories.channels.BrazeRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository
import com.melvivik.sdk.channels.base.repositories.channels.ClutchVideoInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.CommentsRepository
import com.melvivik.sdk.channels.base.repositories.channels.CourseStudyRepository
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository
import com.melvivik.sdk.channels.base.repositories.channels.MyCourseRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.channels.PracticeRepository
import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.StartStudiesRepository
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionRepository
import com.melvivik.sdk.channels.base.repositories.channels.UserRepository
import com.melvivik.sdk.channels.base.repositories.channels.completion.CompletionAssetsRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository
import com.melvivik.sdk.channels.base.repositories.usecases.GetClutchVideoCaptionUrlUseCase
import com.melvivik.sdk.channels.base.repositories.usecases.ObtainClutchSignedVideoUrlUseCase
import com.melvivik.sdk.channels.network.services.channels.McqSolutionRepositoryImpl
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import com.melvivik.sdk.channels.repositories.channels.coursestudy.tocselection.TOCSelectionRepository

import q60.d_2

import r60.e_2

import t60.a_2

import app.di.scope.c_2

// Registers every repository as a singleton in the root scope of the module.
internal object RepositoryModuleDefinition : (a_2) -> Unit {
    /**
     * Being an object of type (a_2) -> Unit, this can be called directly as
     * RepositoryModuleDefinition(x). It registers 34 entries, each with the same five steps: take
     * a definition, build the q60.a_2 value, wrap it in e_2, call modules.f, maybe call modules.h,
     * then call q60.e_2. No class is listed twice, and nothing is returned.
     */
    override fun invoke(modules: a_2) {
        // First entry. Entries run in the order written, so RepositoriesFactory is handled before
        // every other class here.
        val channelsRepositoryFactoryDefinition = RepositoriesFactoryDefinition

        // Arguments, in order: c_2.e.a(), the KClass the entry is keyed under, null, the
        // definition, d_2.Singleton and an empty list. Only the KClass and the definition change
        // between entries. The null and the empty list are the same in all 34.
        val channelsRepositoryFactoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            RepositoriesFactory::class,
            null,
            channelsRepositoryFactoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        // Every entry wraps its q60.a_2 value in e_2 and passes that same wrapped value to
        // modules.f, modules.h and q60.e_2. Do not build a second e_2 for one entry.
        val channelsRepositoryFactoryFactory = e_2(channelsRepositoryFactoryBeanDefinition)
        modules.f(channelsRepositoryFactoryFactory)
        // modules.h is the only conditional step, and it runs only when modules.e() returns true.
        // modules.f and q60.e_2 run for every entry whatever modules.e() returns. modules.e() is
        // called again for each entry, 34 times in all, rather than read once.
        if (modules.e()) {
            modules.h(channelsRepositoryFactoryFactory)
        }
        // q60.e_2 takes modules and the wrapped entry. It is the final step of each block, after
        // the optional modules.h.
        q60.e_2(modules, channelsRepositoryFactoryFactory)

        val accessTokenProviderDefinition = PearsonTokenRequestBodyParamsProviderDefinition

        // The locals here are named accessTokenProvider, but the key is
        // PearsonTokenRequestBodyParamsProvider::class. Search for the class name, not the local
        // name, when looking for this entry.
        val accessTokenProviderBeanDefinition = q60.a_2(
            c_2.e.a(),
            PearsonTokenRequestBodyParamsProvider::class,
            null,
            accessTokenProviderDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val accessTokenProviderFactory = e_2(accessTokenProviderBeanDefinition)
        modules.f(accessTokenProviderFactory)
        if (modules.e()) {
            modules.h(accessTokenProviderFactory)
        }
        q60.e_2(modules, accessTokenProviderFactory)

        // Local names say "content", but the entry is keyed under
        // PearsonChannelsRepository::class.
        val pearsonChannelsContentRepositoryDefinition = PearsonChannelsRepositoryDefinition

        val pearsonChannelsContentRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            PearsonChannelsRepository::class,
            null,
            pearsonChannelsContentRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val pearsonChannelsContentRepositoryFactory = e_2(pearsonChannelsContentRepositoryBeanDefinition)
        modules.f(pearsonChannelsContentRepositoryFactory)
        if (modules.e()) {
            modules.h(pearsonChannelsContentRepositoryFactory)
        }
        q60.e_2(modules, pearsonChannelsContentRepositoryFactory)

        val myCourseRepositoryDefinition = MyCourseRepositoryDefinition

        val myCourseRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            MyCourseRepository::class,
            null,
            myCourseRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val myCourseRepositoryFactory = e_2(myCourseRepositoryBeanDefinition)
        modules.f(myCourseRepositoryFactory)
        if (modules.e()) {
            modules.h(myCourseRepositoryFactory)
        }
        q60.e_2(modules, myCourseRepositoryFactory)

        val enrollmentRepositoryDefinition = EnrollmentRepositoryDefinition

        val enrollmentRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            EnrollmentRepository::class,
            null,
            enrollmentRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val enrollmentRepositoryFactory = e_2(enrollmentRepositoryBeanDefinition)
        modules.f(enrollmentRepositoryFactory)
        if (modules.e()) {
            modules.h(enrollmentRepositoryFactory)
        }
        q60.e_2(modules, enrollmentRepositoryFactory)

        // The locals say "comment", while the key is CommentsRepository::class.
        val commentRepositoryDefinition = CommentsRepositoryDefinition

        val commentRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            CommentsRepository::class,
            null,
            commentRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val commentRepositoryFactory = e_2(commentRepositoryBeanDefinition)
        modules.f(commentRepositoryFactory)
        if (modules.e()) {
            modules.h(commentRepositoryFactory)
        }
        q60.e_2(modules, commentRepositoryFactory)

        val userRepositoryDefinition = UserRepositoryDefinition

        val userRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            UserRepository::class,
            null,
            userRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val userRepositoryFactory = e_2(userRepositoryBeanDefinition)
        modules.f(userRepositoryFactory)
        if (modules.e()) {
            modules.h(userRepositoryFactory)
        }
        q60.e_2(modules, userRepositoryFactory)

        val coursePermissionInfoRepositoryDefinition = CoursePermissionInfoRepositoryDefinition

        val coursePermissionInfoRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            CoursePermissionInfoRepository::class,
            null,
            coursePermissionInfoRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val coursePermissionInfoRepositoryFactory = e_2(coursePermissionInfoRepositoryBeanDefinition)
        modules.f(coursePermissionInfoRepositoryFactory)
        if (modules.e()) {
            modules.h(coursePermissionInfoRepositoryFactory)
        }
        q60.e_2(modules, coursePermissionInfoRepositoryFactory)

        val courseStudyRepositoryDefinition = CourseStudyRepositoryDefinition

        val courseStudyRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            CourseStudyRepository::class,
            null,
            courseStudyRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val courseStudyRepositoryFactory = e_2(courseStudyRepositoryBeanDefinition)
        modules.f(courseStudyRepositoryFactory)
        if (modules.e()) {
            modules.h(courseStudyRepositoryFactory)
        }
        q60.e_2(modules, courseStudyRepositoryFactory)

        val boclipsVideoTokenRepositoryDefinition = BoclipsVideoTokenRepositoryDefinition

        val boclipsVideoTokenRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            BoclipsVideoTokenRepository::class,
            null,
            boclipsVideoTokenRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val boclipsVideoTokenRepositoryFactory = e_2(boclipsVideoTokenRepositoryBeanDefinition)
        modules.f(boclipsVideoTokenRepositoryFactory)
        if (modules.e()) {
            modules.h(boclipsVideoTokenRepositoryFactory)
        }
        q60.e_2(modules, boclipsVideoTokenRepositoryFactory)

        val boclipsVideoInfoRepositoryDefinition = BoclipsVideoInfoRepositoryDefinition

        val boclipsVideoInfoRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            BoclipsVideoInfoRepository::class,
            null,
            boclipsVideoInfoRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val boclipsVideoInfoRepositoryFactory = e_2(boclipsVideoInfoRepositoryBeanDefinition)
        modules.f(boclipsVideoInfoRepositoryFactory)
        if (modules.e()) {
            modules.h(boclipsVideoInfoRepositoryFactory)
        }
        q60.e_2(modules, boclipsVideoInfoRepositoryFactory)

        val channelsBookmarksRepositoryDefinition = ChannelsBookmarksRepositoryDefinition

        val channelsBookmarksRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            ChannelsBookmarksRepository::class,
            null,
            channelsBookmarksRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val channelsBookmarksRepositoryFactory = e_2(channelsBookmarksRepositoryBeanDefinition)
        modules.f(channelsBookmarksRepositoryFactory)
        if (modules.e()) {
            modules.h(channelsBookmarksRepositoryFactory)
        }
        q60.e_2(modules, channelsBookmarksRepositoryFactory)

        val channelProgressRepositoryDefinition = ChannelProgressRepositoryDefinition

        val channelProgressRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            ChannelProgressRepository::class,
            null,
            channelProgressRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val channelProgressRepositoryFactory = e_2(channelProgressRepositoryBeanDefinition)
        modules.f(channelProgressRepositoryFactory)
        if (modules.e()) {
            modules.h(channelProgressRepositoryFactory)
        }
        q60.e_2(modules, channelProgressRepositoryFactory)

        val assetCountViewingRepositoryDefinition = AssetCountViewingRepositoryDefinition

        val assetCountViewingRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            AssetCountViewingRepository::class,
            null,
            assetCountViewingRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val assetCountViewingRepositoryFactory = e_2(assetCountViewingRepositoryBeanDefinition)
        modules.f(assetCountViewingRepositoryFactory)
        if (modules.e()) {
            modules.h(assetCountViewingRepositoryFactory)
        }
        q60.e_2(modules, assetCountViewingRepositoryFactory)

        val audioProgressRepositoryDefinition = AudioProgressRepositoryDefinition

        val audioProgressRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            AudioProgressRepository::class,
            null,
            audioProgressRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val audioProgressRepositoryFactory = e_2(audioProgressRepositoryBeanDefinition)
        modules.f(audioProgressRepositoryFactory)
        if (modules.e()) {
            modules.h(audioProgressRepositoryFactory)
        }
        q60.e_2(modules, audioProgressRepositoryFactory)

        val assetCountViewingGapDurationRepositoryDefinition = AssetCountViewingGapDurationRepositoryDefinition

        val assetCountViewingGapDurationRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            AssetCountViewingGapDurationRepository::class,
            null,
            assetCountViewingGapDurationRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val assetCountViewingGapDurationRepositoryFactory = e_2(assetCountViewingGapDurationRepositoryBeanDefinition)
        modules.f(assetCountViewingGapDurationRepositoryFactory)
        if (modules.e()) {
            modules.h(assetCountViewingGapDurationRepositoryFactory)
        }
        q60.e_2(modules, assetCountViewingGapDurationRepositoryFactory)

        val channelContentOptionsRepositoryDefinition = ChannelContentOptionsRepositoryDefinition

        val channelContentOptionsRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            ChannelContentOptionsRepository::class,
            null,
            channelContentOptionsRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val channelContentOptionsRepositoryFactory = e_2(channelContentOptionsRepositoryBeanDefinition)
        modules.f(channelContentOptionsRepositoryFactory)
        if (modules.e()) {
            modules.h(channelContentOptionsRepositoryFactory)
        }
        q60.e_2(modules, channelContentOptionsRepositoryFactory)

        val clutchVideoInfoRepositoryDefinition = ClutchVideoInfoRepositoryDefinition

        val clutchVideoInfoRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            ClutchVideoInfoRepository::class,
            null,
            clutchVideoInfoRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val clutchVideoInfoRepositoryFactory = e_2(clutchVideoInfoRepositoryBeanDefinition)
        modules.f(clutchVideoInfoRepositoryFactory)
        if (modules.e()) {
            modules.h(clutchVideoInfoRepositoryFactory)
        }
        q60.e_2(modules, clutchVideoInfoRepositoryFactory)

        val freemiumUserAssetsRepositoryDefinition = FreemiumUserAssetsRepositoryDefinition

        val freemiumUserAssetsRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            FreemiumUserAssetsRepository::class,
            null,
            freemiumUserAssetsRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val freemiumUserAssetsRepositoryFactory = e_2(freemiumUserAssetsRepositoryBeanDefinition)
        modules.f(freemiumUserAssetsRepositoryFactory)
        if (modules.e()) {
            modules.h(freemiumUserAssetsRepositoryFactory)
        }
        q60.e_2(modules, freemiumUserAssetsRepositoryFactory)

        val subscriptionRepositoryDefinition = SubscriptionRepositoryDefinition

        val subscriptionRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            SubscriptionRepository::class,
            null,
            subscriptionRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val subscriptionRepositoryFactory = e_2(subscriptionRepositoryBeanDefinition)
        modules.f(subscriptionRepositoryFactory)
        if (modules.e()) {
            modules.h(subscriptionRepositoryFactory)
        }
        q60.e_2(modules, subscriptionRepositoryFactory)

        val subscriptionLastLocationRepositoryDefinition = SubscriptionLastLocationRepositoryDefinition

        val subscriptionLastLocationRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            SubscriptionLastLocationRepository::class,
            null,
            subscriptionLastLocationRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val subscriptionLastLocationRepositoryFactory = e_2(subscriptionLastLocationRepositoryBeanDefinition)
        modules.f(subscriptionLastLocationRepositoryFactory)
        if (modules.e()) {
            modules.h(subscriptionLastLocationRepositoryFactory)
        }
        q60.e_2(modules, subscriptionLastLocationRepositoryFactory)

        val brazeRepositoryDefinition = BrazeRepositoryDefinition

        val brazeRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            BrazeRepository::class,
            null,
            brazeRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val brazeRepositoryFactory = e_2(brazeRepositoryBeanDefinition)
        modules.f(brazeRepositoryFactory)
        if (modules.e()) {
            modules.h(brazeRepositoryFactory)
        }
        q60.e_2(modules, brazeRepositoryFactory)

        val completionAssetsRepositoryDefinition = CompletionAssetsRepositoryDefinition

        val completionAssetsRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            CompletionAssetsRepository::class,
            null,
            completionAssetsRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val completionAssetsRepositoryFactory = e_2(completionAssetsRepositoryBeanDefinition)
        modules.f(completionAssetsRepositoryFactory)
        if (modules.e()) {
            modules.h(completionAssetsRepositoryFactory)
        }
        q60.e_2(modules, completionAssetsRepositoryFactory)

        // Delegates, use cases and one Impl class are registered through the same template as the
        // repositories, also with d_2.Singleton.
        val updateTimeComparatorDelegateDefinition = UpdateTimeComparatorDelegateDefinition

        val updateTimeComparatorDelegateBeanDefinition = q60.a_2(
            c_2.e.a(),
            UpdateTimeComparatorDelegate::class,
            null,
            updateTimeComparatorDelegateDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val updateTimeComparatorDelegateFactory = e_2(updateTimeComparatorDelegateBeanDefinition)
        modules.f(updateTimeComparatorDelegateFactory)
        if (modules.e()) {
            modules.h(updateTimeComparatorDelegateFactory)
        }
        q60.e_2(modules, updateTimeComparatorDelegateFactory)

        // The locals are named gettingStart, but the key is StartStudiesRepository::class, built
        // from StartStudiesRepositoryDefinition.
        val gettingStartRepositoryDefinition = StartStudiesRepositoryDefinition

        val gettingStartRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            StartStudiesRepository::class,
            null,
            gettingStartRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val gettingStartRepositoryFactory = e_2(gettingStartRepositoryBeanDefinition)
        modules.f(gettingStartRepositoryFactory)
        if (modules.e()) {
            modules.h(gettingStartRepositoryFactory)
        }
        q60.e_2(modules, gettingStartRepositoryFactory)

        val tocSelectionRepositoryDefinition = TOCSelectionRepositoryDefinition

        val tocSelectionRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            TOCSelectionRepository::class,
            null,
            tocSelectionRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val tocSelectionRepositoryFactory = e_2(tocSelectionRepositoryBeanDefinition)
        modules.f(tocSelectionRepositoryFactory)
        if (modules.e()) {
            modules.h(tocSelectionRepositoryFactory)
        }
        q60.e_2(modules, tocSelectionRepositoryFactory)

        // This delegate sits under channelHasVisited in its package, unlike the delegate above. It
        // is still keyed by its own class, TOCSelectionBookmarksDelegate::class.
        val tocSelectionBookmarksDelegateDefinition = TOCSelectionBookmarksDelegateDefinition

        val tocSelectionBookmarksDelegateBeanDefinition = q60.a_2(
            c_2.e.a(),
            TOCSelectionBookmarksDelegate::class,
            null,
            tocSelectionBookmarksDelegateDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val tocSelectionBookmarksDelegateFactory = e_2(tocSelectionBookmarksDelegateBeanDefinition)
        modules.f(tocSelectionBookmarksDelegateFactory)
        if (modules.e()) {
            modules.h(tocSelectionBookmarksDelegateFactory)
        }
        q60.e_2(modules, tocSelectionBookmarksDelegateFactory)

        // Use-case classes are keyed by their own class, just like the repositories. Here that is
        // GetClutchVideoCaptionUrlUseCase::class.
        val getClutchVideoCaptionUrlUseCaseDefinition = GetClutchVideoCaptionUrlUseCaseDefinition

        val getClutchVideoCaptionUrlUseCaseBeanDefinition = q60.a_2(
            c_2.e.a(),
            GetClutchVideoCaptionUrlUseCase::class,
            null,
            getClutchVideoCaptionUrlUseCaseDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val getClutchVideoCaptionUrlUseCaseFactory = e_2(getClutchVideoCaptionUrlUseCaseBeanDefinition)
        modules.f(getClutchVideoCaptionUrlUseCaseFactory)
        if (modules.e()) {
            modules.h(getClutchVideoCaptionUrlUseCaseFactory)
        }
        q60.e_2(modules, getClutchVideoCaptionUrlUseCaseFactory)

        // This entry is keyed by the implementation class McqSolutionRepositoryImpl::class, not by
        // any type it may implement. A lookup has to ask for McqSolutionRepositoryImpl itself to
        // hit this entry. The locals drop the Impl suffix, but the definition object keeps it.
        val mcqSolutionRepositoryDefinition = McqSolutionRepositoryImplDefinition

        // The KClass passed here is the key. Changing it to an interface would change what callers
        // must request.
        val mcqSolutionRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            McqSolutionRepositoryImpl::class,
            null,
            mcqSolutionRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val mcqSolutionRepositoryFactory = e_2(mcqSolutionRepositoryBeanDefinition)
        modules.f(mcqSolutionRepositoryFactory)
        if (modules.e()) {
            modules.h(mcqSolutionRepositoryFactory)
        }
        q60.e_2(modules, mcqSolutionRepositoryFactory)

        val schoolsInfoRepositoryDefinition = SchoolsInfoRepositoryDefinition

        val schoolsInfoRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            SchoolsInfoRepository::class,
            null,
            schoolsInfoRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val schoolsInfoRepositoryFactory = e_2(schoolsInfoRepositoryBeanDefinition)
        modules.f(schoolsInfoRepositoryFactory)
        if (modules.e()) {
            modules.h(schoolsInfoRepositoryFactory)
        }
        q60.e_2(modules, schoolsInfoRepositoryFactory)

        val flashcardsRepositoryDefinition = FlashcardsRepositoryDefinition

        val flashcardsRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            FlashcardsRepository::class,
            null,
            flashcardsRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val flashcardsRepositoryFactory = e_2(flashcardsRepositoryBeanDefinition)
        modules.f(flashcardsRepositoryFactory)
        if (modules.e()) {
            modules.h(flashcardsRepositoryFactory)
        }
        q60.e_2(modules, flashcardsRepositoryFactory)

        val practiceRepositoryDefinition = PracticeRepositoryDefinition

        val practiceRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            PracticeRepository::class,
            null,
            practiceRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val practiceRepositoryFactory = e_2(practiceRepositoryBeanDefinition)
        modules.f(practiceRepositoryFactory)
        if (modules.e()) {
            modules.h(practiceRepositoryFactory)
        }
        q60.e_2(modules, practiceRepositoryFactory)

        val brisaBexRepositoryDefinition = BrisaBexRepositoryDefinition

        val brisaBexRepositoryBeanDefinition = q60.a_2(
            c_2.e.a(),
            BrisaBexRepository::class,
            null,
            brisaBexRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val brisaBexRepositoryFactory = e_2(brisaBexRepositoryBeanDefinition)
        modules.f(brisaBexRepositoryFactory)
        if (modules.e()) {
            modules.h(brisaBexRepositoryFactory)
        }
        q60.e_2(modules, brisaBexRepositoryFactory)

        // Last of the 34 entries. Follow this block as the template when adding a new one: a new
        // definition, a distinct KClass, null, d_2.Singleton, emptyList(), then the same e_2, f,
        // conditional h and q60.e_2 steps.
        val obtainClutchSignedVideoUrlUseCaseDefinition = ObtainClutchSignedVideoUrlUseCaseDefinition

        val obtainClutchSignedVideoUrlUseCaseBeanDefinition = q60.a_2(
            c_2.e.a(),
            ObtainClutchSignedVideoUrlUseCase::class,
            null,
            obtainClutchSignedVideoUrlUseCaseDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val obtainClutchSignedVideoUrlUseCaseFactory = e_2(obtainClutchSignedVideoUrlUseCaseBeanDefinition)
        modules.f(obtainClutchSignedVideoUrlUseCaseFactory)
        if (modules.e()) {
            modules.h(obtainClutchSignedVideoUrlUseCaseFactory)
        }
        q60.e_2(modules, obtainClutchSignedVideoUrlUseCaseFactory)
    }
}
