/*
 * Decides whether a video may play freely, play under a time check, or be refused, and whether a
 * worksheet downloads with or without restrictions. Work enters through dispatchInputIntent, which
 * throws until setUpInteractor has supplied a scope, and results leave only through the callback
 * given there. A playback request reloads shared state: the anonymous flag, the anonymous limit
 * and list, and the freemium asset info. Later per-second checks read that cached state without
 * reloading it. Newly counted assets are added to the in-memory lists and persisted through the
 * repository in launched coroutines, and each tracked-id list lets a count event fire once per
 * asset id.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto.SubscriptionStatusDto
import com.melvivik.sdk.channels.base.models.channels.freemium.FreemiumGetAssetsInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.isFreemium
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository
import com.melvivik.sdk.channels.main.analytics.freemium.FreemiumAssetsCountAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.MlmAssetsCountAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.NonAuthFreemiumAssetCountAnalyticsManager
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent.FreemiumDownloadWorkSheetIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent.RequestVideoPlaybackIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForPracticeIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.JustRefuseStartPlaybackIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.JustRefuseTodoAction
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.PausePlaybackWithSubscriptionModalIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.RequestSignInIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.StartDownloadingSheetsWithRestrictionsIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.StartDownloadingSheetsWithoutRestrictionsIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.StartPlaybackWithPlaybackTimeRestrictionsIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.StartPlaybackWithoutRestrictionsIntent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds mutable per-instance state filled by the validators, so one instance serves one setup
 * scope and callback pair.
 */
class FreemiumInteractorImpl internal constructor(
    private val repository: FreemiumUserAssetsRepository,
    private val subscriptionManager: FreemiumSubscriptionManager,
    private val assetsCountAnalyticsManager: FreemiumAssetsCountAnalyticsManager,
    private val mlmAssetsCountAnalyticsManager: MlmAssetsCountAnalyticsManager,
    private val nonAuthFreemiumAssetCountAnalyticsManager: NonAuthFreemiumAssetCountAnalyticsManager,
    private val anonymousUseCase: IsUserAnonymousUseCase
) : FreemiumInteractor {

    /**
     * Playback-second thresholds compared with strict greater-than: at newSecond 10.0 an
     * authorized freemium check does not fire yet, while at 10.5 it does; anonymous users get
     * until past 30.
     */
    companion object {
        const val PLAYBACK_OFFSET_AUTHORIZED = 10F
        const val PLAYBACK_OFFSET_ANONYMOUS = 30F
    }

    // region Data -----------------------------------------------------------------------------------------------------

    private var coroutineScope: CoroutineScope? = null

    /**
     * Defaults to a no-op, so outputs produced before setUpInteractor are silently dropped.
     */
    private var dispatchIntentCallback: (FreemiumInteractorOutputIntent) -> Unit = {}

    /**
     * Starts as anonymous, so per-second checks run before any playback request or refresh treat
     * the user as anonymous.
     */
    private var isUserAnonymous = true

    /**
     * Ids counted against the user's allowance plus the limit-reached flag; reset to empty on any
     * validation failure so stale data is not reused.
     */
    private var freemiumAssetsInfo: FreemiumGetAssetsInfo = FreemiumGetAssetsInfo(arrayListOf(), false)

    /**
     * Stays 0 until loaded; with limit 0, any asset not already in the anonymous list fails the
     * size check and is paused.
     */
    private var anonymousFreemiumLimit = 0

    /**
     * Anonymous watched ids for the channel of the last playback request, replaced on every
     * request and appended to as new assets are watched.
     */
    private var anonymousAssetsInfo: MutableList<String> = mutableListOf()

    /**
     * Ids that already produced a count event; the anonymous and authorized senders share this
     * list, so an id tracked by one is skipped by the other.
     */
    private var countTrackedAssets = mutableListOf<String>()

    /**
     * Kept apart from countTrackedAssets so MLM count events are deduplicated independently.
     */
    private var mlmTrackedAssets = mutableListOf<String>()

    // endregion

    // region Entry ----------------------------------------------------------------------------------------------------

    @Throws(UserSubscriptionInteractorInitException::class)
    override fun dispatchInputIntent(intent: FreemiumInteractorInputIntent) {
        // The scope is the initialization marker; without setUpInteractor every input intent fails
        // here before routing.
        coroutineScope ?: throw UserSubscriptionInteractorInitException()
        when (intent) {
            is RequestVideoPlaybackIntent -> executeVideoPlaybackRequestValidation(intent)
            is FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent -> {
                executeVideoPlaybackSecondHasChangedValidation(intent)
            }
            is FreemiumDownloadWorkSheetIntent -> executeWorksheetDownloadingValidation(intent)
        }
    }

    /**
     * Must run before dispatchInputIntent. Calling it again swaps the scope and callback for all
     * later work, but coroutines already launched keep their old scope.
     */
    override fun setUpInteractor(
        coroutineScope: CoroutineScope,
        dispatchOutputIntentCallback: (FreemiumInteractorOutputIntent) -> Unit
    ) {
        this.coroutineScope = coroutineScope
        this.dispatchIntentCallback = dispatchOutputIntentCallback
    }

    /**
     * Returns null when no scope is set; the flag is only updated once the job runs, so callers
     * needing the new value should join the Job.
     */
    override fun updateUserAuthorization(): Job? {
        return coroutineScope?.launch {
            isUserAnonymous = anonymousUseCase()
        }
    }

    // endregion

    // region Middle Layer ---------------------------------------------------------------------------------------------

    private fun executeVideoPlaybackRequestValidation(intent: RequestVideoPlaybackIntent) {
        val asset = intent.asset
        // Only the practice variant carries a card state; other requests echo null back in the
        // output intents.
        val cardState = (intent as? RequestVideoPlaybackForPracticeIntent)?.cardState
        // launch always yields a Job, so the elvis refusal below runs only when no scope has been
        // set.
        coroutineScope?.launch {
            try {
                // Subscription data is checked first so the status and user type read below
                // reflect it.
                subscriptionManager.checkSubscriptionData()
                isUserAnonymous = anonymousUseCase()
                anonymousFreemiumLimit = repository.getAnonymousFreemiumLimit()
                // The anonymous list is loaded per channel and replaces the previous one;
                // per-second anonymous checks depend on this load.
                anonymousAssetsInfo = repository.getAnonymousAssets(intent.channelId).toMutableList()

                val isFree = isVideoWithoutRestrictions(asset)
                val isActivePackage =
                    subscriptionManager.getCurrentSubscriptionStatus() == SubscriptionStatusDto.ACTIVE
                val isMlmUserType = subscriptionManager.getUserType() == "MLM"

                val isFreemiumAsset = isFreemiumAsset(asset, intent.channelContentSource)

                // && binds tighter than ||, so this is isFree || (active && not MLM). For example,
                // an MLM user with an active package and a non-free video falls through to the
                // restricted branches.
                when {
                    isFree || isActivePackage && !isMlmUserType ->
                        dispatchIntentCallback(StartPlaybackWithoutRestrictionsIntent(asset, cardState))
                    // Only this branch loads freemiumAssetsInfo, which later per-second freemium
                    // checks read. Both remaining branches dispatch the same time-restricted
                    // intent.
                    isFreemiumAsset && !isUserAnonymous -> {
                        freemiumAssetsInfo = repository.getAssets(intent.channelId) ?: FreemiumGetAssetsInfo(arrayListOf(), false)

                        dispatchIntentCallback(
                            StartPlaybackWithPlaybackTimeRestrictionsIntent(asset, cardState)
                        )
                    }
                    else -> dispatchIntentCallback(
                        StartPlaybackWithPlaybackTimeRestrictionsIntent(asset, cardState)
                    )
                }
            } catch (t: Throwable) {
                // Any throwable from the manager or repository refuses playback and clears the
                // freemium info.
                handleExecutionFailure(asset, cardState)
            }
        } ?: dispatchIntentCallback(JustRefuseStartPlaybackIntent(asset, cardState))
    }

    /**
     * Runs synchronously on each second tick and uses only state cached by the last playback
     * request, plus the current subscription status.
     */
    private fun executeVideoPlaybackSecondHasChangedValidation(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ) {
        val playback = intent.playback

        val isVideoWithoutRestrictions = isVideoWithoutRestrictions(playback.asset)
        val isFreemiumAsset = isFreemiumAsset(playback.asset, playback.channelContentSource)

        // Example: at newSecond 15 the authorized threshold is passed but the anonymous one is
        // not.
        val reachedAnonymousOffset = playback.newSecond > PLAYBACK_OFFSET_ANONYMOUS
        val reachedAuthorizedOffset = playback.newSecond > PLAYBACK_OFFSET_AUTHORIZED

        // YouTube and free videos never reach any limit check.
        if (isVideoWithoutRestrictions) return
        when {
            // Anonymous users are checked whether or not the asset is a freemium type.
            isUserAnonymous && reachedAnonymousOffset -> executeAnonymousUserVideoPlaybackValidation(intent)

            // No branch matches an anonymous user at or below 30 seconds, so nothing happens for
            // them either.
            !isUserAnonymous && (!isFreemiumAsset || !reachedAuthorizedOffset) -> return

            !isUserAnonymous && isFreemiumAsset && reachedAuthorizedOffset -> {
                executeFreemiumVideoPlaybackValidation(intent)
            }
        }
    }

    /**
     * Reloads auth and freemium state on every call, independent of the playback cache.
     */
    private fun executeWorksheetDownloadingValidation(
        intent: FreemiumInteractorInputIntent.FreemiumDownloadWorkSheetIntent
    ) {
        coroutineScope?.launch {
            try {
                subscriptionManager.checkSubscriptionData()
                isUserAnonymous = anonymousUseCase()
                // Anonymous users cannot download at all; they get a sign-in request and nothing
                // is loaded or counted.
                if (isUserAnonymous) {
                    dispatchIntentCallback(RequestSignInIntent)
                    return@launch
                }
                freemiumAssetsInfo = repository.getAssets(intent.channelId) ?: FreemiumGetAssetsInfo(arrayListOf(), false)

                val isActivePackage =
                    subscriptionManager.getCurrentSubscriptionStatus() == SubscriptionStatusDto.ACTIVE
                val isMlmUserType = subscriptionManager.getUserType() == "MLM"
                // The chapter id itself is the asset id for worksheets, matched against the loaded
                // allowance list.
                val isActivatedSheetAsset = freemiumAssetsInfo.assets.contains(intent.chapterId)

                when {
                    // A non-MLM user with an active package downloads freely without using the
                    // allowance.
                    isActivePackage && !isMlmUserType -> dispatchIntentCallback(
                        StartDownloadingSheetsWithoutRestrictionsIntent(
                            FreemiumDownloadWorkSheetData(
                                channelId = intent.channelId,
                                tocId = intent.tocId,
                                chapterId = intent.chapterId,
                                chapterTitle = intent.chapterTitle
                            )
                        )
                    )
                    // A chapter already counted downloads freely without being counted again.
                    isActivatedSheetAsset -> dispatchIntentCallback(
                        StartDownloadingSheetsWithoutRestrictionsIntent(
                            FreemiumDownloadWorkSheetData(
                                channelId = intent.channelId,
                                tocId = intent.tocId,
                                chapterId = intent.chapterId,
                                chapterTitle = intent.chapterTitle
                            )
                        )
                    )
                    // A new chapter is counted while allowance remains. The add is launched
                    // separately, so the download intent may be dispatched before the repository
                    // write finishes.
                    !freemiumAssetsInfo.limitReached && !isActivatedSheetAsset -> {
                        addAssetToWatchList(intent.chapterId, intent.channelId)

                        dispatchIntentCallback(
                            StartDownloadingSheetsWithoutRestrictionsIntent(
                                FreemiumDownloadWorkSheetData(
                                    channelId = intent.channelId,
                                    tocId = intent.tocId,
                                    chapterId = intent.chapterId,
                                    chapterTitle = intent.chapterTitle
                                )
                            )
                        )
                    }
                    else -> dispatchIntentCallback(
                        StartDownloadingSheetsWithRestrictionsIntent(
                            FreemiumDownloadWorkSheetData(
                                channelId = intent.channelId,
                                tocId = intent.tocId,
                                chapterId = intent.chapterId,
                                chapterTitle = intent.chapterTitle
                            )
                        )
                    )
                }
            } catch (exception: Throwable) {
                // Refuses with no payload and clears the freemium info.
                handleExecutionFailure()
            }
        } ?: dispatchIntentCallback(JustRefuseTodoAction)
    }

    /**
     * The check runs inside a launched coroutine, so its result arrives after the tick handler
     * returns.
     */
    private fun executeAnonymousUserVideoPlaybackValidation(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ) {
        coroutineScope?.launch {
            val isAssetInPackage = anonymousAssetsInfo.contains(intent.playback.asset.id)
            when {
                // Example: with a limit of 3 and 3 ids stored, a new id is paused with the sign-in
                // cause, while an id already in the list keeps playing.
                anonymousAssetsInfo.size >= anonymousFreemiumLimit && !isAssetInPackage ->
                    pausePlaybackWithSingInModal(intent.playback.asset)
                else -> handleAnonymousUserVideoPlayback(isAssetInPackage, intent)
            }
        }
    }

    /**
     * Statuses other than these three trigger no action.
     */
    private fun executeFreemiumVideoPlaybackValidation(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ) {
        when (subscriptionManager.getCurrentSubscriptionStatus()) {
            SubscriptionStatusDto.ACTIVE -> handleFreemiumForActiveSubscription(intent)
            SubscriptionStatusDto.INACTIVE, SubscriptionStatusDto.PAUSED ->
                handleFreemiumForNotActiveSubscription(intent)
            else -> return
        }
    }

    /**
     * Already-listed assets only send analytics. New ones are first stored, and the event is sent
     * afterwards so its count includes the new id.
     */
    private fun handleAnonymousUserVideoPlayback(
        isAssetInPackage: Boolean,
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ) {
        if (!isAssetInPackage) {
            // If there is no scope, the add returns null, and neither the store nor the analytics
            // happen.
            addAssetToAnonymousWatchedList(intent)?.invokeOnCompletion {
                sendAnonymousAssetsCountAnalytics(intent)
            }
            return
        }
        sendAnonymousAssetsCountAnalytics(intent)
    }

    private fun handleFreemiumForNotActiveSubscription(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ) {
        // Checks the solution id first and then the raw asset id, because video adds store
        // solution ids while worksheet adds store chapter ids.
        var isAssetInPackage = freemiumAssetsInfo
            .assets
            .contains(getSolutionId(intent.playback.asset.id, intent.playback.asset.params))
        if (!isAssetInPackage) {
            isAssetInPackage = freemiumAssetsInfo.assets.contains(intent.playback.asset.id)
        }
        val freemiumEnded = freemiumAssetsInfo.limitReached

        when {
            isAssetInPackage -> sendAssetsCountAnalytics(intent)
            // The limit is reached and this asset was never counted, so playback pauses with a
            // subscription modal.
            freemiumEnded -> pausePlaybackWithSubscriptionModal(intent.playback.asset)
            else -> {
                // The add is launched, but the analytics call below is not chained to its
                // completion the way the MLM and anonymous paths are.
                addAssetToWatchedList(intent)
                sendAssetsCountAnalytics(intent)
            }
        }
    }

    private fun handleFreemiumForActiveSubscription(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ) {
        // With an active subscription only MLM users have assets counted; other users play on
        // untouched.
        val isMLM = subscriptionManager.getUserType() == "MLM"
        var isAssetInPackage = freemiumAssetsInfo
            .assets
            .contains(getSolutionId(intent.playback.asset.id, intent.playback.asset.params))
        if (!isAssetInPackage) {
            isAssetInPackage = freemiumAssetsInfo.assets.contains(intent.playback.asset.id)
        }
        val freemiumEnded = freemiumAssetsInfo.limitReached

        // The MLM event is sent after the add job completes, so its count includes the new
        // solution id.
        if (isMLM && !freemiumEnded && !isAssetInPackage) {
            addAssetToWatchedList(intent)?.invokeOnCompletion {
                sendMlmAssetsCountAnalytics(intent)
            }
        }
    }

    // endregion

    // region Side Effects ---------------------------------------------------------------------------------------------

    private fun addAssetToAnonymousWatchedList(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ): Job? {
        // Returns null when there is no scope, which callers use to skip follow-up analytics.
        return coroutineScope?.launch {
            val channelId = intent.playback.channelId
            val assetId = intent.playback.asset.id

            // Updated in memory before persisting, so size checks in the same session see the new
            // id. There is no dedup here; callers pass only ids not yet listed.
            anonymousAssetsInfo.add(assetId)
            repository.addAnonymousAsset(channelId, assetId)
        }
    }

    private fun addAssetToWatchedList(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ): Job? {
        return coroutineScope?.launch {
            val channelId = intent.playback.channelId
            val assetId = intent.playback.asset.id
            val assetParams = intent.playback.asset.params
            // The solution id is stored instead of the asset id, so assets sharing a solution
            // count once against the allowance.
            val solutionId = getSolutionId(assetId, assetParams)

            // A copy with a new list replaces the info rather than mutating it.
            freemiumAssetsInfo = freemiumAssetsInfo.copy(assets = freemiumAssetsInfo.assets + solutionId)
            repository.addAsset(channelId, solutionId)
        }
    }

    /**
     * The worksheet variant stores the chapter id as given, without solution-id mapping, and
     * returns no Job.
     */
    private fun addAssetToWatchList(assetId: String, channelId: String) {
        coroutineScope?.launch {
            freemiumAssetsInfo = freemiumAssetsInfo.copy(assets = freemiumAssetsInfo.assets + assetId)
            repository.addAsset(channelId, assetId)
        }
    }

    private fun sendAssetsCountAnalytics(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ) {
        val playback = intent.playback

        // The id is marked before the type is resolved. If no type is found, the exception is
        // thrown and the id stays marked, so no event is sent for it later.
        if (!countTrackedAssets.contains(playback.asset.id)) {
            countTrackedAssets.add(playback.asset.id)
            val assetType = CommonEventAssetType.getAssetTypeByAsset(playback.asset)
                ?: throw UserSubscriptionInteractorWorkException()

            // The count is the allowance list size at send time.
            assetsCountAnalyticsManager.trackAssetsCount(
                assetsCount = freemiumAssetsInfo.assets.size,
                channelId = playback.channelId, channelSection = playback.channelContentSource,
                videoAsset = playback.asset, assetType = assetType,
                analyticsValuesContainer = intent.analyticsValuesContainer
            )
        }
    }

    /**
     * Mirrors sendAssetsCountAnalytics but uses the separate MLM list and manager, and also passes
     * the content source.
     */
    private fun sendMlmAssetsCountAnalytics(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ) {
        val playback = intent.playback

        if (!mlmTrackedAssets.contains(playback.asset.id)) {
            mlmTrackedAssets.add(playback.asset.id)
            val assetType = CommonEventAssetType.getAssetTypeByAsset(playback.asset)
                ?: throw UserSubscriptionInteractorWorkException()

            mlmAssetsCountAnalyticsManager.trackMlmAssetsCount(
                assetsCount = freemiumAssetsInfo.assets.size,
                channelId = playback.channelId, channelSection = playback.channelContentSource,
                videoAsset = playback.asset, contentSource = playback.channelContentSource,
                assetType = assetType,
                analyticsValuesContainer = intent.analyticsValuesContainer
            )
        }
    }

    /**
     * Reports against the anonymous list size and shares countTrackedAssets with the authorized
     * sender.
     */
    private fun sendAnonymousAssetsCountAnalytics(
        intent: FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
    ) {
        val playback = intent.playback

        if (!countTrackedAssets.contains(playback.asset.id)) {
            countTrackedAssets.add(playback.asset.id)
            val assetType = CommonEventAssetType.getAssetTypeByAsset(playback.asset)
                ?: throw UserSubscriptionInteractorWorkException()

            nonAuthFreemiumAssetCountAnalyticsManager.trackAssetsCount(
                assetsCount = anonymousAssetsInfo.size,
                channelId = playback.channelId,
                videoAsset = playback.asset,
                assetType = assetType,
                analyticsValuesContainer = intent.analyticsValuesContainer
            )
        }
    }

    // endregion

    // region Dispatching Functions ------------------------------------------------------------------------------------

    private fun pausePlaybackWithSubscriptionModal(asset: ChannelAsset) {
        // A paused subscription gets its own cause; every other status, including inactive, is
        // reported as freemium ended.
        val cause = when (subscriptionManager.getCurrentSubscriptionStatus()) {
            SubscriptionStatusDto.PAUSED -> PauseFreemiumPlaybackCause.SUBSCRIPTION_PAUSED
            else -> PauseFreemiumPlaybackCause.FREEMIUM_ENDED
        }
        dispatchIntentCallback(
            PausePlaybackWithSubscriptionModalIntent(asset, null, cause)
        )
    }

    /**
     * The anonymous limit reuses the subscription modal intent, with the ANONYMOUS cause marking
     * that sign-in is what is asked for.
     */
    private fun pausePlaybackWithSingInModal(asset: ChannelAsset) {
        dispatchIntentCallback(
            PausePlaybackWithSubscriptionModalIntent(
                asset,
                null,
                PauseFreemiumPlaybackCause.ANONYMOUS
            )
        )
    }

    // endregion

    // region Safety Functions -----------------------------------------------------------------------------------------

    private fun handleExecutionFailure() {
        // Used by the worksheet path, where no asset is involved.
        dispatchIntentCallback(JustRefuseTodoAction)
        freemiumAssetsInfo = FreemiumGetAssetsInfo(arrayListOf(), false)
    }

    /**
     * Used by the playback path so the UI can release the specific asset and card.
     */
    private fun handleExecutionFailure(asset: ChannelAsset, cardState: PracticeCardState?) {
        dispatchIntentCallback(JustRefuseStartPlaybackIntent(asset, cardState))
        freemiumAssetsInfo = FreemiumGetAssetsInfo(arrayListOf(), false)
    }

    // endregion

    // region Helpers --------------------------------------------------------------------------------------------------

    private fun isFreemiumAsset(asset: ChannelAsset, channelContentSource: ChannelContentSource): Boolean {
        // An asset counts as freemium only if its type is a freemium type and it comes from the
        // HIGH_EDUCATION source; the same type from another source does not.
        return asset.type.isFreemium() && channelContentSource == ChannelContentSource.HIGH_EDUCATION
    }

    private fun isVideoWithoutRestrictions(asset: ChannelAsset): Boolean {
        // Non-YouTube assets qualify only with video params whose isFree is true. Null or other
        // params give false.
        return asset.type == ChannelAssetType.YOUTUBE || (asset.params as? ChannelVideoBasicAssetParams)?.isFree == true
    }

    /**
     * Example: multiple-choice params with solutionId "s1" give "s1", and a null solutionId gives
     * the asset id. Simple-question params give the first solution id, or the asset id when the
     * list is empty.
     */
    private fun getSolutionId(assetId: String, params: ChannelBasicAssetParams?): String {
        return when {
            params is ChannelMultipleChoiceAssetParams -> params.solutionId ?: assetId
            params is ChannelSimpleQuestionsAssetParams -> {
                params.question.solutionIds.firstOrNull() ?: assetId
            }
            else -> assetId
        }
    }

    // endregion
}
