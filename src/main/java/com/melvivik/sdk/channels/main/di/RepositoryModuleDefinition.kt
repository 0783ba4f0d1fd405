/*
 * Registers 34 classes with a Koin module, each as an unnamed singleton in the root scope. Every
 * block follows the same path: it pairs a definition object with the class's KClass in a
 * BeanDefinition, wraps that in a SingleInstanceFactory, and files the factory in the module's
 * type index. If the module is flagged created-at-start, the factory also joins the eager-start
 * set, and the block ends with KoinDefinition. The passed-in module is the only shared state:
 * every block writes into it and reads its _createdAtStart flag. No block reads anything another
 * block produced. The two file annotations let this code call Module members that Koin keeps
 * internal or marks KoinInternalApi.
 */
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
import org.koin.core.definition.Kind

import org.koin.core.instance.SingleInstanceFactory

import org.koin.core.module.Module

import org.koin.core.registry.ScopeRegistry

// Registers every repository as a singleton in the root scope of the module.
internal object RepositoryModuleDefinition : (Module) -> Unit {
    /**
     * Being an object of type (Module) -> Unit, this can be called directly as
     * RepositoryModuleDefinition(x). It registers 34 entries, each with the same five steps: take
     * a definition, build the BeanDefinition value, wrap it in SingleInstanceFactory, call modules.indexPrimaryType, maybe call modules.prepareForCreationAtStart,
     * then call KoinDefinition. No class is listed twice, and nothing is returned.
     */
    override fun invoke(modules: Module) {
        // RepositoriesFactoryDefinition is passed along as a value and not called here. It is
        // stored as the BeanDefinition's definition and runs only when Koin needs the instance.
        // The local names in this method are labels only; a lookup matches the KClass in the
        // second argument, so channelsRepositoryFactory here stands for RepositoriesFactory.
        val channelsRepositoryFactoryDefinition = RepositoriesFactoryDefinition

        // Arguments, in order: ScopeRegistry.rootScopeQualifier, the KClass the entry is keyed under, null, the
        // definition, Kind.Singleton and an empty list. Only the KClass and the definition change
        // between entries. The null and the empty list are the same in all 34.
        val channelsRepositoryFactoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            RepositoriesFactory::class,
            null,
            channelsRepositoryFactoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        // Every entry wraps its BeanDefinition value in SingleInstanceFactory and passes that same wrapped value to
        // modules.indexPrimaryType, modules.prepareForCreationAtStart and KoinDefinition. Do not build a second SingleInstanceFactory for one entry.
        val channelsRepositoryFactoryFactory = SingleInstanceFactory(channelsRepositoryFactoryBeanDefinition)
        // indexPrimaryType files the factory under a key built from the BeanDefinition's primary
        // type, qualifier and scope qualifier. In every block the qualifier is null and the scope
        // is the root qualifier, so the KClass is the only part of the key that differs. Two
        // blocks with the same KClass would produce the same key.
        modules.indexPrimaryType(channelsRepositoryFactoryFactory)
        // modules.prepareForCreationAtStart is the only conditional step, and it runs only when modules._createdAtStart is true.
        // modules.indexPrimaryType and KoinDefinition run for every entry whatever modules._createdAtStart holds. modules._createdAtStart is
        // read again for each entry, 34 times in all, rather than read once.
        if (modules._createdAtStart) {
            // With _createdAtStart false, one pass makes 34 indexPrimaryType calls, 34
            // KoinDefinition calls and no prepareForCreationAtStart calls. With it true,
            // prepareForCreationAtStart is also called 34 times, once per factory. Each singleton
            // is then queued to be created when Koin starts rather than on first request.
            modules.prepareForCreationAtStart(channelsRepositoryFactoryFactory)
        }
        // KoinDefinition takes modules and the wrapped entry. It is the final step of each block, after
        // the optional modules.prepareForCreationAtStart.
        KoinDefinition(modules, channelsRepositoryFactoryFactory)

        // The type registered here is PearsonTokenRequestBodyParamsProvider, although the locals
        // are named accessTokenProvider. Code that asks Koin for this object must ask by that
        // class.
        val accessTokenProviderDefinition = PearsonTokenRequestBodyParamsProviderDefinition

        // The emptyList() passed last supplies no secondary types. The provider is therefore bound
        // to its own class only and not to any supertype or interface it may implement, so a
        // request by another type gets nothing from this block.
        val accessTokenProviderBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            PearsonTokenRequestBodyParamsProvider::class,
            null,
            accessTokenProviderDefinition,
            Kind.Singleton,
            emptyList(),
        )

        // SingleInstanceFactory holds at most one instance. The first request runs the stored
        // definition, and later requests get that same object back for as long as the Koin
        // instance lives.
        val accessTokenProviderFactory = SingleInstanceFactory(accessTokenProviderBeanDefinition)
        modules.indexPrimaryType(accessTokenProviderFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(accessTokenProviderFactory)
        }
        KoinDefinition(modules, accessTokenProviderFactory)

        // The class registered is PearsonChannelsRepository; the word Content appears only in the
        // local names.
        val pearsonChannelsContentRepositoryDefinition = PearsonChannelsRepositoryDefinition

        // The third argument, null, is the qualifier, so this repository has no name and is found
        // by its class alone. Giving it a qualifier would change its index key, and callers would
        // then have to pass the same qualifier to get it.
        val pearsonChannelsContentRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            PearsonChannelsRepository::class,
            null,
            pearsonChannelsContentRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val pearsonChannelsContentRepositoryFactory = SingleInstanceFactory(pearsonChannelsContentRepositoryBeanDefinition)
        modules.indexPrimaryType(pearsonChannelsContentRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(pearsonChannelsContentRepositoryFactory)
        }
        KoinDefinition(modules, pearsonChannelsContentRepositoryFactory)

        // Because no block depends on another, moving a block changes only the order in which
        // factories reach the module, not what any factory holds or which key it is filed under.
        val myCourseRepositoryDefinition = MyCourseRepositoryDefinition

        val myCourseRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            MyCourseRepository::class,
            null,
            myCourseRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        // Each block builds its own SingleInstanceFactory, so MyCourseRepository gets one cached
        // object that no other class's factory can return.
        val myCourseRepositoryFactory = SingleInstanceFactory(myCourseRepositoryBeanDefinition)
        modules.indexPrimaryType(myCourseRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(myCourseRepositoryFactory)
        }
        KoinDefinition(modules, myCourseRepositoryFactory)

        val enrollmentRepositoryDefinition = EnrollmentRepositoryDefinition

        val enrollmentRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            EnrollmentRepository::class,
            null,
            enrollmentRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val enrollmentRepositoryFactory = SingleInstanceFactory(enrollmentRepositoryBeanDefinition)
        // Calling invoke a second time on the same modules would index EnrollmentRepository, and
        // every other class here, again under the key it already has. None of the key parts depend
        // on anything that changes between calls.
        modules.indexPrimaryType(enrollmentRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(enrollmentRepositoryFactory)
        }
        KoinDefinition(modules, enrollmentRepositoryFactory)

        // The KClass registered is CommentsRepository, with an s; the local names drop it.
        val commentRepositoryDefinition = CommentsRepositoryDefinition

        val commentRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            CommentsRepository::class,
            null,
            commentRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val commentRepositoryFactory = SingleInstanceFactory(commentRepositoryBeanDefinition)
        modules.indexPrimaryType(commentRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(commentRepositoryFactory)
        }
        KoinDefinition(modules, commentRepositoryFactory)

        // UserRepository is kept in the root scope like every other entry, so its single instance
        // belongs to that scope and is returned to every request resolved through it.
        val userRepositoryDefinition = UserRepositoryDefinition

        val userRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            UserRepository::class,
            null,
            userRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val userRepositoryFactory = SingleInstanceFactory(userRepositoryBeanDefinition)
        modules.indexPrimaryType(userRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(userRepositoryFactory)
        }
        KoinDefinition(modules, userRepositoryFactory)

        // This KClass is imported from the repositories.channels.coursestudy subpackage, while the
        // blocks before it use classes from repositories.channels itself. The import line decides
        // which class is keyed, so a same-named class from another package would not match.
        val coursePermissionInfoRepositoryDefinition = CoursePermissionInfoRepositoryDefinition

        val coursePermissionInfoRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            CoursePermissionInfoRepository::class,
            null,
            coursePermissionInfoRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val coursePermissionInfoRepositoryFactory = SingleInstanceFactory(coursePermissionInfoRepositoryBeanDefinition)
        modules.indexPrimaryType(coursePermissionInfoRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(coursePermissionInfoRepositoryFactory)
        }
        KoinDefinition(modules, coursePermissionInfoRepositoryFactory)

        // CourseStudyRepository, unlike CoursePermissionInfoRepository just above, is imported
        // from repositories.channels directly and not from its coursestudy subpackage.
        val courseStudyRepositoryDefinition = CourseStudyRepositoryDefinition

        val courseStudyRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            CourseStudyRepository::class,
            null,
            courseStudyRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val courseStudyRepositoryFactory = SingleInstanceFactory(courseStudyRepositoryBeanDefinition)
        modules.indexPrimaryType(courseStudyRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(courseStudyRepositoryFactory)
        }
        KoinDefinition(modules, courseStudyRepositoryFactory)

        // The two Boclips blocks register separate classes, BoclipsVideoTokenRepository and then
        // BoclipsVideoInfoRepository. Each gets its own key and its own single instance, and the
        // two do not share an object.
        val boclipsVideoTokenRepositoryDefinition = BoclipsVideoTokenRepositoryDefinition

        val boclipsVideoTokenRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            BoclipsVideoTokenRepository::class,
            null,
            boclipsVideoTokenRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val boclipsVideoTokenRepositoryFactory = SingleInstanceFactory(boclipsVideoTokenRepositoryBeanDefinition)
        modules.indexPrimaryType(boclipsVideoTokenRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(boclipsVideoTokenRepositoryFactory)
        }
        KoinDefinition(modules, boclipsVideoTokenRepositoryFactory)

        val boclipsVideoInfoRepositoryDefinition = BoclipsVideoInfoRepositoryDefinition

        val boclipsVideoInfoRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            BoclipsVideoInfoRepository::class,
            null,
            boclipsVideoInfoRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val boclipsVideoInfoRepositoryFactory = SingleInstanceFactory(boclipsVideoInfoRepositoryBeanDefinition)
        modules.indexPrimaryType(boclipsVideoInfoRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(boclipsVideoInfoRepositoryFactory)
        }
        KoinDefinition(modules, boclipsVideoInfoRepositoryFactory)

        val channelsBookmarksRepositoryDefinition = ChannelsBookmarksRepositoryDefinition

        val channelsBookmarksRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ChannelsBookmarksRepository::class,
            null,
            channelsBookmarksRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val channelsBookmarksRepositoryFactory = SingleInstanceFactory(channelsBookmarksRepositoryBeanDefinition)
        modules.indexPrimaryType(channelsBookmarksRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(channelsBookmarksRepositoryFactory)
        }
        KoinDefinition(modules, channelsBookmarksRepositoryFactory)

        // ChannelProgressRepository and AudioProgressRepository further down are distinct
        // KClasses, so each resolves to its own singleton and neither block's index entry has the
        // other's key.
        val channelProgressRepositoryDefinition = ChannelProgressRepositoryDefinition

        val channelProgressRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ChannelProgressRepository::class,
            null,
            channelProgressRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val channelProgressRepositoryFactory = SingleInstanceFactory(channelProgressRepositoryBeanDefinition)
        modules.indexPrimaryType(channelProgressRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(channelProgressRepositoryFactory)
        }
        KoinDefinition(modules, channelProgressRepositoryFactory)

        // AssetCountViewingRepository and AssetCountViewingGapDurationRepository below share a
        // name prefix but are different KClasses. A request for one never returns the factory
        // filed for the other.
        val assetCountViewingRepositoryDefinition = AssetCountViewingRepositoryDefinition

        val assetCountViewingRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            AssetCountViewingRepository::class,
            null,
            assetCountViewingRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val assetCountViewingRepositoryFactory = SingleInstanceFactory(assetCountViewingRepositoryBeanDefinition)
        modules.indexPrimaryType(assetCountViewingRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(assetCountViewingRepositoryFactory)
        }
        KoinDefinition(modules, assetCountViewingRepositoryFactory)

        val audioProgressRepositoryDefinition = AudioProgressRepositoryDefinition

        val audioProgressRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            AudioProgressRepository::class,
            null,
            audioProgressRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val audioProgressRepositoryFactory = SingleInstanceFactory(audioProgressRepositoryBeanDefinition)
        modules.indexPrimaryType(audioProgressRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(audioProgressRepositoryFactory)
        }
        KoinDefinition(modules, audioProgressRepositoryFactory)

        val assetCountViewingGapDurationRepositoryDefinition = AssetCountViewingGapDurationRepositoryDefinition

        val assetCountViewingGapDurationRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            AssetCountViewingGapDurationRepository::class,
            null,
            assetCountViewingGapDurationRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        // As in every block, the factory built here is the one object handed to indexPrimaryType,
        // the optional prepareForCreationAtStart and KoinDefinition. The index and the eager set
        // therefore refer to the same cached instance.
        val assetCountViewingGapDurationRepositoryFactory = SingleInstanceFactory(assetCountViewingGapDurationRepositoryBeanDefinition)
        modules.indexPrimaryType(assetCountViewingGapDurationRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(assetCountViewingGapDurationRepositoryFactory)
        }
        KoinDefinition(modules, assetCountViewingGapDurationRepositoryFactory)

        val channelContentOptionsRepositoryDefinition = ChannelContentOptionsRepositoryDefinition

        val channelContentOptionsRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ChannelContentOptionsRepository::class,
            null,
            channelContentOptionsRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val channelContentOptionsRepositoryFactory = SingleInstanceFactory(channelContentOptionsRepositoryBeanDefinition)
        modules.indexPrimaryType(channelContentOptionsRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(channelContentOptionsRepositoryFactory)
        }
        KoinDefinition(modules, channelContentOptionsRepositoryFactory)

        // ClutchVideoInfoRepository is registered separately from the two Clutch use cases near
        // the end. The three are distinct keys, and each use case gets its own singleton apart
        // from this repository.
        val clutchVideoInfoRepositoryDefinition = ClutchVideoInfoRepositoryDefinition

        val clutchVideoInfoRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ClutchVideoInfoRepository::class,
            null,
            clutchVideoInfoRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val clutchVideoInfoRepositoryFactory = SingleInstanceFactory(clutchVideoInfoRepositoryBeanDefinition)
        modules.indexPrimaryType(clutchVideoInfoRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(clutchVideoInfoRepositoryFactory)
        }
        KoinDefinition(modules, clutchVideoInfoRepositoryFactory)

        val freemiumUserAssetsRepositoryDefinition = FreemiumUserAssetsRepositoryDefinition

        val freemiumUserAssetsRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            FreemiumUserAssetsRepository::class,
            null,
            freemiumUserAssetsRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val freemiumUserAssetsRepositoryFactory = SingleInstanceFactory(freemiumUserAssetsRepositoryBeanDefinition)
        modules.indexPrimaryType(freemiumUserAssetsRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(freemiumUserAssetsRepositoryFactory)
        }
        KoinDefinition(modules, freemiumUserAssetsRepositoryFactory)

        // SubscriptionRepository and SubscriptionLastLocationRepository, two blocks down, are
        // separate entries with separate instances, even though their names overlap.
        val subscriptionRepositoryDefinition = SubscriptionRepositoryDefinition

        val subscriptionRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            SubscriptionRepository::class,
            null,
            subscriptionRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val subscriptionRepositoryFactory = SingleInstanceFactory(subscriptionRepositoryBeanDefinition)
        // If _createdAtStart is true when invoke runs, this repository is created at Koin start
        // along with the other 33, whatever order the definitions' own dependencies require.
        modules.indexPrimaryType(subscriptionRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(subscriptionRepositoryFactory)
        }
        KoinDefinition(modules, subscriptionRepositoryFactory)

        val subscriptionLastLocationRepositoryDefinition = SubscriptionLastLocationRepositoryDefinition

        val subscriptionLastLocationRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            SubscriptionLastLocationRepository::class,
            null,
            subscriptionLastLocationRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val subscriptionLastLocationRepositoryFactory = SingleInstanceFactory(subscriptionLastLocationRepositoryBeanDefinition)
        modules.indexPrimaryType(subscriptionLastLocationRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(subscriptionLastLocationRepositoryFactory)
        }
        KoinDefinition(modules, subscriptionLastLocationRepositoryFactory)

        val brazeRepositoryDefinition = BrazeRepositoryDefinition

        val brazeRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            BrazeRepository::class,
            null,
            brazeRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val brazeRepositoryFactory = SingleInstanceFactory(brazeRepositoryBeanDefinition)
        modules.indexPrimaryType(brazeRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(brazeRepositoryFactory)
        }
        KoinDefinition(modules, brazeRepositoryFactory)

        // CompletionAssetsRepository is imported from the completion subpackage of
        // repositories.channels.
        val completionAssetsRepositoryDefinition = CompletionAssetsRepositoryDefinition

        val completionAssetsRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            CompletionAssetsRepository::class,
            null,
            completionAssetsRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val completionAssetsRepositoryFactory = SingleInstanceFactory(completionAssetsRepositoryBeanDefinition)
        modules.indexPrimaryType(completionAssetsRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(completionAssetsRepositoryFactory)
        }
        KoinDefinition(modules, completionAssetsRepositoryFactory)

        // Delegates, use cases and one Impl class are registered through the same template as the
        // repositories, also with Kind.Singleton.
        val updateTimeComparatorDelegateDefinition = UpdateTimeComparatorDelegateDefinition

        // UpdateTimeComparatorDelegate is not a repository, but it gets the identical
        // BeanDefinition arguments. It is therefore also an unnamed root-scope singleton, built on
        // first request unless _createdAtStart is set.
        val updateTimeComparatorDelegateBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            UpdateTimeComparatorDelegate::class,
            null,
            updateTimeComparatorDelegateDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val updateTimeComparatorDelegateFactory = SingleInstanceFactory(updateTimeComparatorDelegateBeanDefinition)
        modules.indexPrimaryType(updateTimeComparatorDelegateFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(updateTimeComparatorDelegateFactory)
        }
        KoinDefinition(modules, updateTimeComparatorDelegateFactory)

        // The KClass is StartStudiesRepository; the locals call it gettingStartRepository. Lookups
        // must use StartStudiesRepository.
        val gettingStartRepositoryDefinition = StartStudiesRepositoryDefinition

        val gettingStartRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            StartStudiesRepository::class,
            null,
            gettingStartRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val gettingStartRepositoryFactory = SingleInstanceFactory(gettingStartRepositoryBeanDefinition)
        modules.indexPrimaryType(gettingStartRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(gettingStartRepositoryFactory)
        }
        KoinDefinition(modules, gettingStartRepositoryFactory)

        // TOCSelectionRepository is imported from com.melvivik.sdk.channels.repositories and not
        // from the base package the other repositories use. The index key carries that class, so
        // the base-package path would not find it.
        val tocSelectionRepositoryDefinition = TOCSelectionRepositoryDefinition

        val tocSelectionRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            TOCSelectionRepository::class,
            null,
            tocSelectionRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val tocSelectionRepositoryFactory = SingleInstanceFactory(tocSelectionRepositoryBeanDefinition)
        // This entry and the TOCSelectionBookmarksDelegate entry that follows are separate keys.
        // Registering one does not make the other resolvable.
        modules.indexPrimaryType(tocSelectionRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(tocSelectionRepositoryFactory)
        }
        KoinDefinition(modules, tocSelectionRepositoryFactory)

        // TOCSelectionBookmarksDelegate comes from the base.delegate.channelHasVisited package and
        // is keyed by that class alone.
        val tocSelectionBookmarksDelegateDefinition = TOCSelectionBookmarksDelegateDefinition

        val tocSelectionBookmarksDelegateBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            TOCSelectionBookmarksDelegate::class,
            null,
            tocSelectionBookmarksDelegateDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val tocSelectionBookmarksDelegateFactory = SingleInstanceFactory(tocSelectionBookmarksDelegateBeanDefinition)
        modules.indexPrimaryType(tocSelectionBookmarksDelegateFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(tocSelectionBookmarksDelegateFactory)
        }
        KoinDefinition(modules, tocSelectionBookmarksDelegateFactory)

        // Registering a use case as Kind.Singleton means every caller gets the same
        // GetClutchVideoCaptionUrlUseCase object, so anything it holds between calls is shared by
        // all of them.
        val getClutchVideoCaptionUrlUseCaseDefinition = GetClutchVideoCaptionUrlUseCaseDefinition

        val getClutchVideoCaptionUrlUseCaseBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            GetClutchVideoCaptionUrlUseCase::class,
            null,
            getClutchVideoCaptionUrlUseCaseDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val getClutchVideoCaptionUrlUseCaseFactory = SingleInstanceFactory(getClutchVideoCaptionUrlUseCaseBeanDefinition)
        modules.indexPrimaryType(getClutchVideoCaptionUrlUseCaseFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(getClutchVideoCaptionUrlUseCaseFactory)
        }
        KoinDefinition(modules, getClutchVideoCaptionUrlUseCaseFactory)

        // This block keys the entry by McqSolutionRepositoryImpl itself, the class imported from
        // network.services.channels. With emptyList() as secondary types, no other type is bound
        // to it here, so it resolves only when requested as McqSolutionRepositoryImpl.
        val mcqSolutionRepositoryDefinition = McqSolutionRepositoryImplDefinition

        val mcqSolutionRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            McqSolutionRepositoryImpl::class,
            null,
            mcqSolutionRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val mcqSolutionRepositoryFactory = SingleInstanceFactory(mcqSolutionRepositoryBeanDefinition)
        // Unlike the repository entries, this one indexes a concrete class named Impl. Replacing
        // it with another implementation means changing the KClass here, which also changes the
        // key callers must request.
        modules.indexPrimaryType(mcqSolutionRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(mcqSolutionRepositoryFactory)
        }
        KoinDefinition(modules, mcqSolutionRepositoryFactory)

        val schoolsInfoRepositoryDefinition = SchoolsInfoRepositoryDefinition

        val schoolsInfoRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            SchoolsInfoRepository::class,
            null,
            schoolsInfoRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val schoolsInfoRepositoryFactory = SingleInstanceFactory(schoolsInfoRepositoryBeanDefinition)
        modules.indexPrimaryType(schoolsInfoRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(schoolsInfoRepositoryFactory)
        }
        KoinDefinition(modules, schoolsInfoRepositoryFactory)

        // FlashcardsRepository is imported from the flashcards subpackage of
        // repositories.channels.
        val flashcardsRepositoryDefinition = FlashcardsRepositoryDefinition

        val flashcardsRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            FlashcardsRepository::class,
            null,
            flashcardsRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val flashcardsRepositoryFactory = SingleInstanceFactory(flashcardsRepositoryBeanDefinition)
        modules.indexPrimaryType(flashcardsRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(flashcardsRepositoryFactory)
        }
        KoinDefinition(modules, flashcardsRepositoryFactory)

        val practiceRepositoryDefinition = PracticeRepositoryDefinition

        val practiceRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            PracticeRepository::class,
            null,
            practiceRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val practiceRepositoryFactory = SingleInstanceFactory(practiceRepositoryBeanDefinition)
        modules.indexPrimaryType(practiceRepositoryFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(practiceRepositoryFactory)
        }
        KoinDefinition(modules, practiceRepositoryFactory)

        val brisaBexRepositoryDefinition = BrisaBexRepositoryDefinition

        val brisaBexRepositoryBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            BrisaBexRepository::class,
            null,
            brisaBexRepositoryDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val brisaBexRepositoryFactory = SingleInstanceFactory(brisaBexRepositoryBeanDefinition)
        modules.indexPrimaryType(brisaBexRepositoryFactory)
        // BrisaBexRepository is imported first in the file but registered near the end. Import
        // order has no effect on what is indexed.
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(brisaBexRepositoryFactory)
        }
        KoinDefinition(modules, brisaBexRepositoryFactory)

        // Last of the 34 entries. Follow this block as the template when adding a new one: a new
        // definition, a distinct KClass, null, Kind.Singleton, emptyList(), then the same SingleInstanceFactory, indexPrimaryType,
        // conditional prepareForCreationAtStart and KoinDefinition steps.
        val obtainClutchSignedVideoUrlUseCaseDefinition = ObtainClutchSignedVideoUrlUseCaseDefinition

        // ObtainClutchSignedVideoUrlUseCase sits in the same usecases package as
        // GetClutchVideoCaptionUrlUseCase but is a separate KClass. The two use cases get separate
        // keys and separate instances.
        val obtainClutchSignedVideoUrlUseCaseBeanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ObtainClutchSignedVideoUrlUseCase::class,
            null,
            obtainClutchSignedVideoUrlUseCaseDefinition,
            Kind.Singleton,
            emptyList(),
        )

        val obtainClutchSignedVideoUrlUseCaseFactory = SingleInstanceFactory(obtainClutchSignedVideoUrlUseCaseBeanDefinition)
        modules.indexPrimaryType(obtainClutchSignedVideoUrlUseCaseFactory)
        if (modules._createdAtStart) {
            modules.prepareForCreationAtStart(obtainClutchSignedVideoUrlUseCaseFactory)
        }
        // When this call returns, invoke ends and every one of the 34 classes has been indexed in
        // modules. If _createdAtStart was true, all 34 factories are also in the eager set.
        KoinDefinition(modules, obtainClutchSignedVideoUrlUseCaseFactory)
    }
}
