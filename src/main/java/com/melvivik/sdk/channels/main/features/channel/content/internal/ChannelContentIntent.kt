/*
 * Defines every event that the channel content screen can receive as one sealed hierarchy, so a
 * `when` over ChannelContentIntent can be checked for exhaustiveness by the compiler. The events
 * fall into groups: first-time channel setup (plain or through a deeplink), display-mode switches,
 * clicks inside each content section, topic navigation panels, freemium and sign-in popups, votes,
 * answer completion, course dialogs, and side panels. Setup events also implement
 * IntentForChannelFirstInit, which gives a handler one place to read the tracking fields that both
 * setup paths share. Most events are immutable carriers; the only mutable field is the deeplink
 * base's locationInApp.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.isSolution
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumUseCaseIntent
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocationInternal
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.LaunchMode

/**
 * Because the interface is sealed, every direct subtype must be declared in this package and
 * module, so adding a new event makes existing exhaustive `when` branches fail to compile until
 * they handle it.
 */
sealed interface ChannelContentIntent {
    /**
     * Implemented here only by InitChannelIntent and ChannelContentDeeplinkIntent. It does not
     * extend ChannelContentIntent, so it works as a shared view of the setup fields rather than as
     * an event type of its own.
     */
    sealed interface IntentForChannelFirstInit {
        /**
         * Nullable in this contract; the deeplink base overrides it with a non-null var, which
         * Kotlin allows because a non-null type is a subtype of the nullable one.
         */
        val locationInApp: StudyChannelsLocationInApp?
        val locationInAppTrackerValue: String
        val openingLocation: OpeningLocationInternal?
    }

    /**
     * A data class, so two setup intents with the same arguments compare equal. locationInApp and
     * openingLocation default to null, and the tracker label defaults to a fixed string when the
     * caller does not supply one.
     */
    data class InitChannelIntent(
        val channelId: String?,
        override val locationInApp: StudyChannelsLocationInApp? = null,
        override val openingLocation: OpeningLocationInternal? = null,
        val params: ChannelContentLauncherStudyScreenOptionalParams?,
        val deepLinkParams: Map<String, String>?,
        val studyAssetParams: BackToSchoolChannelContentLauncherParams?,
        val bookConfig: BookConfig?,
        override val locationInAppTrackerValue: String = "Braze Push"
    ) : ChannelContentIntent, IntentForChannelFirstInit

    /**
     * A singleton with no payload; every refresh request is the same instance.
     */
    object RefreshChannelIntent : ChannelContentIntent

    /**
     * These display-mode switches carry no data: the target mode is encoded only by which object
     * is sent.
     */
    object ChangeChannelDisplayModeToMyCourseIntent : ChannelContentIntent
    object ChangeChannelDisplayModeToExploreIntent : ChannelContentIntent
    object ChangeChannelDisplayModeToLearnIntent : ChannelContentIntent
    object ChangeChannelDisplayModeToExamPrepIntent : ChannelContentIntent
    object ChangeChannelDisplayModeToFlashcardsIntent : ChannelContentIntent
    object ChangeChannelDisplayModeToBrisaBexIntent : ChannelContentIntent

    
    object TocOpenDrawerIntent : ChannelContentIntent
    
    /**
     * A plain class, not a data class, so two requests for the same TocItem are different, unequal
     * instances.
     */
    class TocRequestedNavigateIntent(
        val tocItem: TocItem
    ) : ChannelContentIntent

    /**
     * The clicked asset is identified by type and topic, and assetId may be null while topicId is
     * always given.
     */
    sealed interface ChannelContentMyCourseSectionIntent : ChannelContentIntent {
        class AssetClickedIntent(
            val assetType: MyCourseAssetType,
            val topicId: String,
            val assetId: String?
        ) : ChannelContentMyCourseSectionIntent
    }

    data class ChannelContentBrisaBexIntent (
        val channelId: String,
        val topicId: String
    ) : ChannelContentIntent

    /**
     * Pairs the clicked result, which may be null, with the search screen state current at the
     * time of the click.
     */
    data class ChannelContentNativeSearchResultClickedIntent(
        val item: NativeSearchItem?,
        val searchState: com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState,
    ) : ChannelContentIntent

    sealed interface ChannelContentExploreSectionIntent : ChannelContentIntent {
        object ExploreSectionNextChapterRequestedIntent : ChannelContentExploreSectionIntent
        /**
         * The same shape is repeated for the Learn and Practice panels. The base holds an open
         * switchChapter, and each subclass overrides it and passes its own value up, so both the
         * base and the subclass hold the same flag. With no argument,
         * ExploreSectionNavPanelNextIntent() carries false. Because Next and Prev are data
         * classes, two Next intents with equal flags compare equal.
         */
        sealed class ExploreSectionNavPanelTopicIntent(open val switchChapter: Boolean = false) : ChannelContentExploreSectionIntent {
            data class ExploreSectionNavPanelNextIntent(
                override val switchChapter: Boolean = false
            ) : ExploreSectionNavPanelTopicIntent(switchChapter)
            data class ExploreSectionNavPanelPrevIntent(
                override val switchChapter: Boolean = false
            ) : ExploreSectionNavPanelTopicIntent(switchChapter)
        }
        /**
         * Each click carries the asset together with its chapter and topic, so a handler does not
         * have to look the context up again.
         */
        class VideoAssetClickedIntent(
            val asset: ChannelAsset,
            val chapter: ChannelTocChapter,
            val topic: ChannelTopic
        ) : ChannelContentExploreSectionIntent

        /**
         * Has the same simple name as
         * ChannelContentPracticeSectionIntent.PracticeAssetClickedIntent, but it is a separate
         * type, and code that handles both must refer to them through their enclosing names.
         */
        class PracticeAssetClickedIntent (
            val asset: ChannelAsset,
            val chapter: ChannelTocChapter,
            val topic: ChannelTopic
        ) : ChannelContentExploreSectionIntent
    }

    sealed interface ChannelContentLearnSectionIntent : ChannelContentIntent {

        /**
         * isPracticeCardVideo defaults to a value computed from the earlier videoAsset parameter.
         * A content type whose isSolution() returns true gives true, and a null contentType gives
         * false through the elvis operator. A caller can still pass the flag explicitly to
         * override this.
         */
        class VideoAssetOnLearnSectionClickedIntent(
            val videoAsset: ChannelAsset,
            /** uses to associate video and practice asset together */
            val relatedPracticeAsset: ChannelAsset? = null,
            /** uses to associate video and practice asset together */
            val questionId: String? = null,
            val assetPosition: Int,
            val chapter: ChannelTocChapter,
            val topic: ChannelTopic,
            val isPracticeCardVideo: Boolean = videoAsset.contentType?.isSolution() ?: false,
        ) : ChannelContentLearnSectionIntent

        class AudioAssetOnLearnSectionClickedIntent(
            val asset: ChannelAsset,
            val chapter: ChannelTocChapter,
            val topic: ChannelTopic
        ) : ChannelContentLearnSectionIntent

        /**
         * Wraps the generic multiple-choice card event with the asset, chapter and topic it
         * applies to, so one card intent type can be routed inside the learn section.
         */
        class ChannelContentMultipleChoiceCardIntent(
            val wrappedIntent: MultipleChoiceCardIntent,
            val influencedAsset: ChannelAsset,
            val chapter: ChannelTocChapter,
            val topic: ChannelTopic
        ) : ChannelContentLearnSectionIntent


        /**
         * Carries only the asset whose view is being disposed; no chapter or topic travels with
         * it.
         */
        class AssetViewAboutToDisposeIntent(
            val relatedAsset: ChannelAsset
        ) : ChannelContentLearnSectionIntent

        sealed class LearnNavPanelTopicIntent(open val switchChapter: Boolean = false) : ChannelContentLearnSectionIntent {
            data class LearnNavPanelNextTopicIntent(
                override val switchChapter: Boolean = false
            ) : LearnNavPanelTopicIntent(switchChapter)
            data class LearnNavPanelPrevTopicIntent(
                override val switchChapter: Boolean = false
            ) : LearnNavPanelTopicIntent(switchChapter)
        }
    }
    
    /**
     * A sealed class rather than an interface, which is why each subtype calls the constructor
     * with ().
     */
    sealed class ChannelContentPracticeSectionIntent : ChannelContentIntent {
        class PracticeAssetClickedIntent(
            val asset: ChannelAsset,
            val chapter: ChannelTocChapter,
            val topic: ChannelTopic
        ) : ChannelContentPracticeSectionIntent()
        
        sealed class PracticeNavPanelTopicIntent(open val switchChapter: Boolean = false) : ChannelContentPracticeSectionIntent() {
            data class PracticeNavPanelNextTopicIntent(
                override val switchChapter: Boolean = false
            ) : PracticeNavPanelTopicIntent(switchChapter)
            data class PracticeNavPanelPrevTopicIntent(
                override val switchChapter: Boolean = false
            ) : PracticeNavPanelTopicIntent(switchChapter)
        }
    }

    /**
     * The shared deeplink fields are constructor parameters of the base, and each subclass
     * overrides them with its own vals and forwards them to the base, so the base and the override
     * always see the same values. locationInAppTrackerValue is not forwarded and comes only from
     * the interface, so each subclass must declare it.
     */
    sealed class ChannelContentDeeplinkIntent (
        open val params: ChannelContentLauncherStudyScreenOptionalParams?,
        open val deepLinkParams: Map<String, String>?,
        open val channelId: String,
        override val openingLocation: OpeningLocationInternal?
    ) : ChannelContentIntent, IntentForChannelFirstInit {
        /**
         * A var that starts as DEEPLINK for every subclass and can be reassigned after
         * construction. Any code holding the same instance will see a reassignment.
         */
        override var locationInApp: StudyChannelsLocationInApp = StudyChannelsLocationInApp.DEEPLINK
        
        /**
         * Adds nothing beyond the shared fields, unlike the siblings below, which add chapter,
         * topic or asset ids.
         */
        class InitChannelDefaultViaDeeplinkIntent(
            override val params: ChannelContentLauncherStudyScreenOptionalParams?,
            override val deepLinkParams: Map<String, String>?,
            override val channelId: String,
            override val openingLocation: OpeningLocationInternal?,
            override val locationInAppTrackerValue: String
        ) : ChannelContentDeeplinkIntent(params, deepLinkParams, channelId, openingLocation)
        
        class InitChannelMyCourseSpecificChapterTopicIntent(
            override val params: ChannelContentLauncherStudyScreenOptionalParams?,
            override val deepLinkParams: Map<String, String>?,
            override val channelId: String,
            override val openingLocation: OpeningLocationInternal?,
            override val locationInAppTrackerValue: String
        ) : ChannelContentDeeplinkIntent(params, deepLinkParams, channelId, openingLocation)
        
        /**
         * All of the extra ids here and in the following subclasses are nullable, so a deeplink
         * may name the target only in part.
         */
        class InitChannelExploreSpecificChapterTopicIntent(
            override val params: ChannelContentLauncherStudyScreenOptionalParams?,
            override val deepLinkParams: Map<String, String>?,
            override val channelId: String,
            override val openingLocation: OpeningLocationInternal?,
            override val locationInAppTrackerValue: String,
            val chapterId: String?,
            val topicId: String?,
        ) : ChannelContentDeeplinkIntent(params, deepLinkParams, channelId, openingLocation)

        /**
         * The only deeplink that also carries a tutorId, alongside chapter, topic and asset ids.
         */
        class InitChannelLearnSpecificChapterTopicIntent(
            override val params: ChannelContentLauncherStudyScreenOptionalParams?,
            override val deepLinkParams: Map<String, String>?,
            override val channelId: String,
            override val openingLocation: OpeningLocationInternal?,
            override val locationInAppTrackerValue: String,
            val tutorId: String?,
            val chapterId: String?,
            val topicId: String?,
            val assetId: String?
        ) : ChannelContentDeeplinkIntent(params, deepLinkParams, channelId, openingLocation)

        /**
         * Targets a flashcard set by topicId and setId and carries no chapterId.
         */
        class InitChannelFlashcardsSpecificChapterTopicIntent(
            override val params: ChannelContentLauncherStudyScreenOptionalParams?,
            override val deepLinkParams: Map<String, String>?,
            override val channelId: String,
            override val openingLocation: OpeningLocationInternal?,
            override val locationInAppTrackerValue: String,
            val topicId: String?,
            val setId: String?
        ) : ChannelContentDeeplinkIntent(params, deepLinkParams, channelId, openingLocation)

        class InitChannelExploreAssetTopicIntent(
            override val params: ChannelContentLauncherStudyScreenOptionalParams?,
            override val deepLinkParams: Map<String, String>?,
            override val channelId: String,
            override val openingLocation: OpeningLocationInternal?,
            override val locationInAppTrackerValue: String,
            val assetId: String?,
        ) : ChannelContentDeeplinkIntent(params, deepLinkParams, channelId, openingLocation)

        class InitChannelExamPrepSpecificChapterTopicIntent(
            override val params: ChannelContentLauncherStudyScreenOptionalParams?,
            override val deepLinkParams: Map<String, String>?,
            override val channelId: String,
            override val openingLocation: OpeningLocationInternal?,
            override val locationInAppTrackerValue: String,
            val chapterId: String?,
            val topicId: String?,
        ) : ChannelContentDeeplinkIntent(params, deepLinkParams, channelId, openingLocation)

        class InitChannelExamPrepAssetIntent(
            override val params: ChannelContentLauncherStudyScreenOptionalParams?,
            override val deepLinkParams: Map<String, String>?,
            override val channelId: String,
            override val openingLocation: OpeningLocationInternal?,
            override val locationInAppTrackerValue: String,
            val assetId: String?,
        ) : ChannelContentDeeplinkIntent(params, deepLinkParams, channelId, openingLocation)

        /**
         * Unlike its siblings, it takes no channel id and does not override channelId, so
         * channelId comes from the constant passed to the base constructor.
         */
        class LaunchLastSavedLocationIntent(
            override val params: ChannelContentLauncherStudyScreenOptionalParams?,
            override val deepLinkParams: Map<String, String>?,
            override val openingLocation: OpeningLocationInternal?,
            override val locationInAppTrackerValue: String,
        ) : ChannelContentDeeplinkIntent(params, deepLinkParams, "", openingLocation)
    }

    /**
     * Also implements FreemiumUseCaseInputIntent, so the same object can be passed to freemium
     * code that expects that type, which reads the inner intent through wrapped.
     */
    class ChannelContentScreenFreemiumInputIntent(
        override val wrapped: FreemiumInteractorInputIntent
    ) : ChannelContentIntent, FreemiumUseCaseIntent.FreemiumUseCaseInputIntent
    
    class ChannelContentPlaybackSecondHasChangedIntent(
        val playback: PlaybackSecondHasChanged
    ) : ChannelContentIntent
    
    /**
     * Request and Restore carry the same asset, playback position and playOnInit flag, so the
     * position taken when entering full screen can be handed back when leaving it.
     */
    sealed class VideoInFullScreenIntent : ChannelContentIntent {
        class RequestFullScreenIntent(
            val asset: ChannelAsset,
            val playbackPosition: Long,
            val playOnInit: Boolean
        ) : VideoInFullScreenIntent()

        class RestoreStateAfterExitingFullScreenIntent(
            val asset: ChannelAsset,
            val playbackPosition: Long,
            val playOnInit: Boolean
        ) : VideoInFullScreenIntent()

        /**
         * Has no payload; it differs from Restore in that it brings no asset or position back.
         */
        object ResetFullscreenStateIntent : VideoInFullScreenIntent()
    }

    object ShowSubscriptionPopupIntent : ChannelContentIntent
    object ShowSubscriptionPausedPopupIntent : ChannelContentIntent

    /**
     * assetType defaults to null, and causingAsset may also be null, so the popup can be raised
     * without any asset in context.
     */
    class ShowNonAuthPopupIntent(
        val causingAsset: ChannelAsset?,
        val locationInApp: NonAuthEventLocationInApp,
        val assetType: ChannelAssetType? = null
    ) : ChannelContentIntent

    object FreemiumUpgradeButtonClickedIntent : ChannelContentIntent
    object FreemiumToMyAccountButtonClickedIntent: ChannelContentIntent
    object FreemiumClosePopupButtonClickedIntent : ChannelContentIntent

    /**
     * The sign-in and sign-up events keep the causing asset and location of the popup, while the
     * close event below keeps only the location.
     */
    class NonAuthPopupSignInButtonClickedIntent(
        val causingAsset: ChannelAsset?,
        val locationInApp: NonAuthEventLocationInApp
    ) : ChannelContentIntent
    class NonAuthPopupSignUpButtonClickedIntent(
        val causingAsset: ChannelAsset?,
        val locationInApp: NonAuthEventLocationInApp
    ) : ChannelContentIntent
    class NonAuthPopupCloseButtonClickedIntent(
        val locationInApp: NonAuthEventLocationInApp
    ) : ChannelContentIntent

    /**
     * Uses the same override-and-forward pattern as the deeplink base. Because Upvote and Downvote
     * are data classes, two votes are equal only when they have the same type, asset and userRank.
     */
    sealed class VoteAssetIntent(
        open val asset: ChannelAsset,
        open val userRank: Int
    ) : ChannelContentIntent {
        data class UpvoteAssetIntent(override val asset: ChannelAsset, override val userRank: Int
        ) : VoteAssetIntent(asset, userRank)
        data class DownvoteAssetIntent(override val asset: ChannelAsset, override val userRank: Int
        ) : VoteAssetIntent(asset, userRank)
    }

    /**
     * Every completion event is keyed by assetId alone; only SelectAnswerAssetIntent adds the
     * chosen answerId.
     */
    sealed class CompletionAssetIntent(
        open val assetId: String
    ) : ChannelContentIntent {
        data class SelectAnswerAssetIntent(override val assetId: String, val answerId: String) : CompletionAssetIntent(assetId)
        data class ResetAssetIntent(override val assetId: String) : CompletionAssetIntent(assetId)
        data class CompleteAssetIntent(override val assetId: String) : CompletionAssetIntent(assetId)
    }

    sealed interface CourseStudyIntent : ChannelContentIntent {
        /**
         * The dialog state may be null.
         */
        class OpenCourseAlertDialogIntent(val state: ChannelContentAlertDialogState?) : CourseStudyIntent
        class RequestToChangeCourseIntent(val isNew: Boolean): CourseStudyIntent
        object CloseCourseAlertDialogIntent : CourseStudyIntent
    }

    /**
     * These events take no Intent suffix but are ordinary ChannelContentIntent members.
     */
    object SkeletonViewShown : ChannelContentIntent
    object EnrollmentSubmittedIntent : ChannelContentIntent
    /**
     * One event covers both directions, selected by the show flag.
     */
    data class ManageEnrollmentPanel(val show: Boolean) : ChannelContentIntent
    data class AutoEnrollmentApplied(val bookName: String) : ChannelContentIntent

    /**
     * Refers to the same ChannelAsset type as the import, written here with its full name; the
     * asset may be null.
     */
    data class ManageCommentsPanel(
        val commentsAsset: com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset?
    ) : ChannelContentIntent
    
    // Worksheet download
    data class DownloadWorksheetIntent(
        val chapterTitle: String,
        val tocId: String,
        val chapterId: String
    ) : ChannelContentIntent

    /**
     * sheetType is nullable.
     */
    data class ManageBrisaBexPanel(
        val sheetType: BrisaBexSheetType?,
    ) : ChannelContentIntent

    /**
     * Carries a LaunchMode from the chatbot presentation package.
     */
    data class LaunchBrisaBexSnapPhoto(
        val mode: LaunchMode
    ) : ChannelContentIntent

    data class OpenFullScreenPlayer(
        val data: FullScreenPlayerData
    ) : ChannelContentIntent

    data class OpenFullScreenImageViewer(
        val data: FullScreenImageViewerData,
    ) : ChannelContentIntent

    /**
     * Has the same two fields as ChannelContentBrisaBexIntent, but as a different data class it
     * never compares equal to it.
     */
    data class OpenTopicLink(
        val channelId: String,
        val topicId: String
    ) : ChannelContentIntent

    /**
     * Pairs the MCQ data with the id of the channel it opens from.
     */
    data class OpenMCQScreen(
        val data: AiMcqData,
        val channelId: String
    ) : ChannelContentIntent
}
