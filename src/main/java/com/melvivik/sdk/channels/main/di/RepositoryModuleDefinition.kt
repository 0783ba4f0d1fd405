@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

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

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.KoinDefinition
import org.koin.core.definition.Kind as d_2

import org.koin.core.instance.SingleInstanceFactory as e_2

import org.koin.core.module.Module as a_2

import org.koin.core.registry.ScopeRegistry as c_2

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

        // Arguments, in order: c_2.rootScopeQualifier, the KClass the entry is keyed under, null, the
        // definition, d_2.Singleton and an empty list. Only the KClass and the definition change
        // between entries. The null and the empty list are the same in all 34.
        val channelsRepositoryFactoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            RepositoriesFactory::class,
            null,
            channelsRepositoryFactoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        // Every entry wraps its q60.a_2 value in e_2 and passes that same wrapped value to
        // modules.f, modules.h and q60.e_2. Do not build a second e_2 for one entry.
        val channelsRepositoryFactoryFactory = e_2(channelsRepositoryFactoryBeanDefinition)
        modules.indexPrimaryType(channelsRepositoryFactoryFactory)
        // modules.h is the only conditional step, and it runs only when modules.e() returns true.
        // modules.f and q60.e_2 run for every entry whatever modules.e() returns. modules.e() is
        // called again for each entry, 34 times in all, rather than read once.
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(channelsRepositoryFactoryFactory)
        }
        // q60.e_2 takes modules and the wrapped entry. It is the final step of each block, after
        // the optional modules.h.
        KoinDefinition(modules, channelsRepositoryFactoryFactory)

        val accessTokenProviderDefinition = PearsonTokenRequestBodyParamsProviderDefinition

        // The locals here are named accessTokenProvider, but the key is
        // PearsonTokenRequestBodyParamsProvider::class. Search for the class name, not the local
        // name, when looking for this entry.
        val accessTokenProviderBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            PearsonTokenRequestBodyParamsProvider::class,
            null,
            accessTokenProviderDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val accessTokenProviderFactory = e_2(accessTokenProviderBeanDefinition)
        modules.indexPrimaryType(accessTokenProviderFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(accessTokenProviderFactory)
        }
        KoinDefinition(modules, accessTokenProviderFactory)

        // Local names say "content", but the entry is keyed under
        // PearsonChannelsRepository::class.
        val pearsonChannelsContentRepositoryDefinition = PearsonChannelsRepositoryDefinition

        val pearsonChannelsContentRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            PearsonChannelsRepository::class,
            null,
            pearsonChannelsContentRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val pearsonChannelsContentRepositoryFactory = e_2(pearsonChannelsContentRepositoryBeanDefinition)
        modules.indexPrimaryType(pearsonChannelsContentRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(pearsonChannelsContentRepositoryFactory)
        }
        KoinDefinition(modules, pearsonChannelsContentRepositoryFactory)

        val myCourseRepositoryDefinition = MyCourseRepositoryDefinition

        val myCourseRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            MyCourseRepository::class,
            null,
            myCourseRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val myCourseRepositoryFactory = e_2(myCourseRepositoryBeanDefinition)
        modules.indexPrimaryType(myCourseRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(myCourseRepositoryFactory)
        }
        KoinDefinition(modules, myCourseRepositoryFactory)

        val enrollmentRepositoryDefinition = EnrollmentRepositoryDefinition

        val enrollmentRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            EnrollmentRepository::class,
            null,
            enrollmentRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val enrollmentRepositoryFactory = e_2(enrollmentRepositoryBeanDefinition)
        modules.indexPrimaryType(enrollmentRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(enrollmentRepositoryFactory)
        }
        KoinDefinition(modules, enrollmentRepositoryFactory)

        // The locals say "comment", while the key is CommentsRepository::class.
        val commentRepositoryDefinition = CommentsRepositoryDefinition

        val commentRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            CommentsRepository::class,
            null,
            commentRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val commentRepositoryFactory = e_2(commentRepositoryBeanDefinition)
        modules.indexPrimaryType(commentRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(commentRepositoryFactory)
        }
        KoinDefinition(modules, commentRepositoryFactory)

        val userRepositoryDefinition = UserRepositoryDefinition

        val userRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            UserRepository::class,
            null,
            userRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val userRepositoryFactory = e_2(userRepositoryBeanDefinition)
        modules.indexPrimaryType(userRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(userRepositoryFactory)
        }
        KoinDefinition(modules, userRepositoryFactory)

        val coursePermissionInfoRepositoryDefinition = CoursePermissionInfoRepositoryDefinition

        val coursePermissionInfoRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            CoursePermissionInfoRepository::class,
            null,
            coursePermissionInfoRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val coursePermissionInfoRepositoryFactory = e_2(coursePermissionInfoRepositoryBeanDefinition)
        modules.indexPrimaryType(coursePermissionInfoRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(coursePermissionInfoRepositoryFactory)
        }
        KoinDefinition(modules, coursePermissionInfoRepositoryFactory)

        val courseStudyRepositoryDefinition = CourseStudyRepositoryDefinition

        val courseStudyRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            CourseStudyRepository::class,
            null,
            courseStudyRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val courseStudyRepositoryFactory = e_2(courseStudyRepositoryBeanDefinition)
        modules.indexPrimaryType(courseStudyRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(courseStudyRepositoryFactory)
        }
        KoinDefinition(modules, courseStudyRepositoryFactory)

        val boclipsVideoTokenRepositoryDefinition = BoclipsVideoTokenRepositoryDefinition

        val boclipsVideoTokenRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            BoclipsVideoTokenRepository::class,
            null,
            boclipsVideoTokenRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val boclipsVideoTokenRepositoryFactory = e_2(boclipsVideoTokenRepositoryBeanDefinition)
        modules.indexPrimaryType(boclipsVideoTokenRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(boclipsVideoTokenRepositoryFactory)
        }
        KoinDefinition(modules, boclipsVideoTokenRepositoryFactory)

        val boclipsVideoInfoRepositoryDefinition = BoclipsVideoInfoRepositoryDefinition

        val boclipsVideoInfoRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            BoclipsVideoInfoRepository::class,
            null,
            boclipsVideoInfoRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val boclipsVideoInfoRepositoryFactory = e_2(boclipsVideoInfoRepositoryBeanDefinition)
        modules.indexPrimaryType(boclipsVideoInfoRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(boclipsVideoInfoRepositoryFactory)
        }
        KoinDefinition(modules, boclipsVideoInfoRepositoryFactory)

        val channelsBookmarksRepositoryDefinition = ChannelsBookmarksRepositoryDefinition

        val channelsBookmarksRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            ChannelsBookmarksRepository::class,
            null,
            channelsBookmarksRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val channelsBookmarksRepositoryFactory = e_2(channelsBookmarksRepositoryBeanDefinition)
        modules.indexPrimaryType(channelsBookmarksRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(channelsBookmarksRepositoryFactory)
        }
        KoinDefinition(modules, channelsBookmarksRepositoryFactory)

        val channelProgressRepositoryDefinition = ChannelProgressRepositoryDefinition

        val channelProgressRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            ChannelProgressRepository::class,
            null,
            channelProgressRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val channelProgressRepositoryFactory = e_2(channelProgressRepositoryBeanDefinition)
        modules.indexPrimaryType(channelProgressRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(channelProgressRepositoryFactory)
        }
        KoinDefinition(modules, channelProgressRepositoryFactory)

        val assetCountViewingRepositoryDefinition = AssetCountViewingRepositoryDefinition

        val assetCountViewingRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            AssetCountViewingRepository::class,
            null,
            assetCountViewingRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val assetCountViewingRepositoryFactory = e_2(assetCountViewingRepositoryBeanDefinition)
        modules.indexPrimaryType(assetCountViewingRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(assetCountViewingRepositoryFactory)
        }
        KoinDefinition(modules, assetCountViewingRepositoryFactory)

        val audioProgressRepositoryDefinition = AudioProgressRepositoryDefinition

        val audioProgressRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            AudioProgressRepository::class,
            null,
            audioProgressRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val audioProgressRepositoryFactory = e_2(audioProgressRepositoryBeanDefinition)
        modules.indexPrimaryType(audioProgressRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(audioProgressRepositoryFactory)
        }
        KoinDefinition(modules, audioProgressRepositoryFactory)

        val assetCountViewingGapDurationRepositoryDefinition = AssetCountViewingGapDurationRepositoryDefinition

        val assetCountViewingGapDurationRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            AssetCountViewingGapDurationRepository::class,
            null,
            assetCountViewingGapDurationRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val assetCountViewingGapDurationRepositoryFactory = e_2(assetCountViewingGapDurationRepositoryBeanDefinition)
        modules.indexPrimaryType(assetCountViewingGapDurationRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(assetCountViewingGapDurationRepositoryFactory)
        }
        KoinDefinition(modules, assetCountViewingGapDurationRepositoryFactory)

        val channelContentOptionsRepositoryDefinition = ChannelContentOptionsRepositoryDefinition

        val channelContentOptionsRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            ChannelContentOptionsRepository::class,
            null,
            channelContentOptionsRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val channelContentOptionsRepositoryFactory = e_2(channelContentOptionsRepositoryBeanDefinition)
        modules.indexPrimaryType(channelContentOptionsRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(channelContentOptionsRepositoryFactory)
        }
        KoinDefinition(modules, channelContentOptionsRepositoryFactory)

        val clutchVideoInfoRepositoryDefinition = ClutchVideoInfoRepositoryDefinition

        val clutchVideoInfoRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            ClutchVideoInfoRepository::class,
            null,
            clutchVideoInfoRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val clutchVideoInfoRepositoryFactory = e_2(clutchVideoInfoRepositoryBeanDefinition)
        modules.indexPrimaryType(clutchVideoInfoRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(clutchVideoInfoRepositoryFactory)
        }
        KoinDefinition(modules, clutchVideoInfoRepositoryFactory)

        val freemiumUserAssetsRepositoryDefinition = FreemiumUserAssetsRepositoryDefinition

        val freemiumUserAssetsRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            FreemiumUserAssetsRepository::class,
            null,
            freemiumUserAssetsRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val freemiumUserAssetsRepositoryFactory = e_2(freemiumUserAssetsRepositoryBeanDefinition)
        modules.indexPrimaryType(freemiumUserAssetsRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(freemiumUserAssetsRepositoryFactory)
        }
        KoinDefinition(modules, freemiumUserAssetsRepositoryFactory)

        val subscriptionRepositoryDefinition = SubscriptionRepositoryDefinition

        val subscriptionRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            SubscriptionRepository::class,
            null,
            subscriptionRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val subscriptionRepositoryFactory = e_2(subscriptionRepositoryBeanDefinition)
        modules.indexPrimaryType(subscriptionRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(subscriptionRepositoryFactory)
        }
        KoinDefinition(modules, subscriptionRepositoryFactory)

        val subscriptionLastLocationRepositoryDefinition = SubscriptionLastLocationRepositoryDefinition

        val subscriptionLastLocationRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            SubscriptionLastLocationRepository::class,
            null,
            subscriptionLastLocationRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val subscriptionLastLocationRepositoryFactory = e_2(subscriptionLastLocationRepositoryBeanDefinition)
        modules.indexPrimaryType(subscriptionLastLocationRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(subscriptionLastLocationRepositoryFactory)
        }
        KoinDefinition(modules, subscriptionLastLocationRepositoryFactory)

        val brazeRepositoryDefinition = BrazeRepositoryDefinition

        val brazeRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            BrazeRepository::class,
            null,
            brazeRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val brazeRepositoryFactory = e_2(brazeRepositoryBeanDefinition)
        modules.indexPrimaryType(brazeRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(brazeRepositoryFactory)
        }
        KoinDefinition(modules, brazeRepositoryFactory)

        val completionAssetsRepositoryDefinition = CompletionAssetsRepositoryDefinition

        val completionAssetsRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            CompletionAssetsRepository::class,
            null,
            completionAssetsRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val completionAssetsRepositoryFactory = e_2(completionAssetsRepositoryBeanDefinition)
        modules.indexPrimaryType(completionAssetsRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(completionAssetsRepositoryFactory)
        }
        KoinDefinition(modules, completionAssetsRepositoryFactory)

        // Delegates, use cases and one Impl class are registered through the same template as the
        // repositories, also with d_2.Singleton.
        val updateTimeComparatorDelegateDefinition = UpdateTimeComparatorDelegateDefinition

        val updateTimeComparatorDelegateBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            UpdateTimeComparatorDelegate::class,
            null,
            updateTimeComparatorDelegateDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val updateTimeComparatorDelegateFactory = e_2(updateTimeComparatorDelegateBeanDefinition)
        modules.indexPrimaryType(updateTimeComparatorDelegateFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(updateTimeComparatorDelegateFactory)
        }
        KoinDefinition(modules, updateTimeComparatorDelegateFactory)

        // The locals are named gettingStart, but the key is StartStudiesRepository::class, built
        // from StartStudiesRepositoryDefinition.
        val gettingStartRepositoryDefinition = StartStudiesRepositoryDefinition

        val gettingStartRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            StartStudiesRepository::class,
            null,
            gettingStartRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val gettingStartRepositoryFactory = e_2(gettingStartRepositoryBeanDefinition)
        modules.indexPrimaryType(gettingStartRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(gettingStartRepositoryFactory)
        }
        KoinDefinition(modules, gettingStartRepositoryFactory)

        val tocSelectionRepositoryDefinition = TOCSelectionRepositoryDefinition

        val tocSelectionRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            TOCSelectionRepository::class,
            null,
            tocSelectionRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val tocSelectionRepositoryFactory = e_2(tocSelectionRepositoryBeanDefinition)
        modules.indexPrimaryType(tocSelectionRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(tocSelectionRepositoryFactory)
        }
        KoinDefinition(modules, tocSelectionRepositoryFactory)

        // This delegate sits under channelHasVisited in its package, unlike the delegate above. It
        // is still keyed by its own class, TOCSelectionBookmarksDelegate::class.
        val tocSelectionBookmarksDelegateDefinition = TOCSelectionBookmarksDelegateDefinition

        val tocSelectionBookmarksDelegateBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            TOCSelectionBookmarksDelegate::class,
            null,
            tocSelectionBookmarksDelegateDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val tocSelectionBookmarksDelegateFactory = e_2(tocSelectionBookmarksDelegateBeanDefinition)
        modules.indexPrimaryType(tocSelectionBookmarksDelegateFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(tocSelectionBookmarksDelegateFactory)
        }
        KoinDefinition(modules, tocSelectionBookmarksDelegateFactory)

        // Use-case classes are keyed by their own class, just like the repositories. Here that is
        // GetClutchVideoCaptionUrlUseCase::class.
        val getClutchVideoCaptionUrlUseCaseDefinition = GetClutchVideoCaptionUrlUseCaseDefinition

        val getClutchVideoCaptionUrlUseCaseBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            GetClutchVideoCaptionUrlUseCase::class,
            null,
            getClutchVideoCaptionUrlUseCaseDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val getClutchVideoCaptionUrlUseCaseFactory = e_2(getClutchVideoCaptionUrlUseCaseBeanDefinition)
        modules.indexPrimaryType(getClutchVideoCaptionUrlUseCaseFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(getClutchVideoCaptionUrlUseCaseFactory)
        }
        KoinDefinition(modules, getClutchVideoCaptionUrlUseCaseFactory)

        // This entry is keyed by the implementation class McqSolutionRepositoryImpl::class, not by
        // any type it may implement. A lookup has to ask for McqSolutionRepositoryImpl itself to
        // hit this entry. The locals drop the Impl suffix, but the definition object keeps it.
        val mcqSolutionRepositoryDefinition = McqSolutionRepositoryImplDefinition

        // The KClass passed here is the key. Changing it to an interface would change what callers
        // must request.
        val mcqSolutionRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            McqSolutionRepositoryImpl::class,
            null,
            mcqSolutionRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val mcqSolutionRepositoryFactory = e_2(mcqSolutionRepositoryBeanDefinition)
        modules.indexPrimaryType(mcqSolutionRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(mcqSolutionRepositoryFactory)
        }
        KoinDefinition(modules, mcqSolutionRepositoryFactory)

        val schoolsInfoRepositoryDefinition = SchoolsInfoRepositoryDefinition

        val schoolsInfoRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            SchoolsInfoRepository::class,
            null,
            schoolsInfoRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val schoolsInfoRepositoryFactory = e_2(schoolsInfoRepositoryBeanDefinition)
        modules.indexPrimaryType(schoolsInfoRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(schoolsInfoRepositoryFactory)
        }
        KoinDefinition(modules, schoolsInfoRepositoryFactory)

        val flashcardsRepositoryDefinition = FlashcardsRepositoryDefinition

        val flashcardsRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            FlashcardsRepository::class,
            null,
            flashcardsRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val flashcardsRepositoryFactory = e_2(flashcardsRepositoryBeanDefinition)
        modules.indexPrimaryType(flashcardsRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(flashcardsRepositoryFactory)
        }
        KoinDefinition(modules, flashcardsRepositoryFactory)

        val practiceRepositoryDefinition = PracticeRepositoryDefinition

        val practiceRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            PracticeRepository::class,
            null,
            practiceRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val practiceRepositoryFactory = e_2(practiceRepositoryBeanDefinition)
        modules.indexPrimaryType(practiceRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(practiceRepositoryFactory)
        }
        KoinDefinition(modules, practiceRepositoryFactory)

        val brisaBexRepositoryDefinition = BrisaBexRepositoryDefinition

        val brisaBexRepositoryBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            BrisaBexRepository::class,
            null,
            brisaBexRepositoryDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val brisaBexRepositoryFactory = e_2(brisaBexRepositoryBeanDefinition)
        modules.indexPrimaryType(brisaBexRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(brisaBexRepositoryFactory)
        }
        KoinDefinition(modules, brisaBexRepositoryFactory)

        // Last of the 34 entries. Follow this block as the template when adding a new one: a new
        // definition, a distinct KClass, null, d_2.Singleton, emptyList(), then the same e_2, f,
        // conditional h and q60.e_2 steps.
        val obtainClutchSignedVideoUrlUseCaseDefinition = ObtainClutchSignedVideoUrlUseCaseDefinition

        val obtainClutchSignedVideoUrlUseCaseBeanDefinition = BeanDefinition(
            c_2.rootScopeQualifier,
            ObtainClutchSignedVideoUrlUseCase::class,
            null,
            obtainClutchSignedVideoUrlUseCaseDefinition,
            d_2.Singleton,
            emptyList(),
        )

        val obtainClutchSignedVideoUrlUseCaseFactory = e_2(obtainClutchSignedVideoUrlUseCaseBeanDefinition)
        modules.indexPrimaryType(obtainClutchSignedVideoUrlUseCaseFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(obtainClutchSignedVideoUrlUseCaseFactory)
        }
        KoinDefinition(modules, obtainClutchSignedVideoUrlUseCaseFactory)
    }
}
