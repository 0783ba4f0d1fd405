package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.AutoEnrollmentManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.LoadEnrollmentUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

internal class ChannelContentViewModel(
    private val channelsLocalSource: ChannelsLocalDataSource,
    private val loadEnrollmentUseCase: LoadEnrollmentUseCase,
    private val getLocalEnrollmentUseCase: GetLocalEnrollmentUseCase,
    private val channelsResponseToCoursePojoMappers: ChannelsResponseToCoursePojoMappers,
    internal val eventDispatcher: ChannelsSdkEventDispatcher,
    internal val autoEnrollmentManager: AutoEnrollmentManager
) : ViewModel(), e_2 {

    private var enrollmentLocalData: EnrollmentData? = null

    private val currentChaptersStateWithTopicsStorage:
        MutableMap<ChannelTopic, ChannelContentScreenState.ChannelContentBaseWithDataState> = mutableMapOf()

    /**
     * Resolves the TOC id of the last fetched channel's enrollment, notifies when it changed
     * and stores it locally.
     */
    internal suspend fun getTocIdForEnrollment(shouldGetEnrollmentFromLocal: Boolean): String? {
        val channelId = getLastFetchedChannelId() ?: return null
        // Channels not among the stored courses return null before any enrollment is loaded, so
        // enrollmentLocalData keeps its previous value.
        if (!highEduIds(channelId)) return null
        // Read the stored TOC before saveTocIds below overwrites it; the change check compares
        // against this earlier value.
        val tocFlow = channelsLocalSource.getTocIds(channelId).firstOrNull()

        enrollmentLocalData = if(shouldGetEnrollmentFromLocal){
            getLocalEnrollmentUseCase(channelId)
        }else{
            // Load enrollment for this specific channel
            loadEnrollmentUseCase(channelId)
        }

        val isbnFlow = enrollmentLocalData?.textbookISBN
        // The local path takes the enrollment's TOC as is; only a fresh load runs the
        // auto-enrollment check, whose TOC wins over the enrollment's own.
        val tocLocalFlow: String? = if(shouldGetEnrollmentFromLocal){
            enrollmentLocalData?.tocId
        }else{
            val checkEnrollment =
                autoEnrollmentManager.checkAutoEnrollment(channelId, enrollmentLocalData)
            (checkEnrollment?.tocId ?: enrollmentLocalData?.tocId)
        }

        // Fire TOC changed event if TOC has changed
        if (tocLocalFlow != null && !((tocFlow == null || tocLocalFlow == tocFlow) && (tocFlow != null || isbnFlow == null))) {
            eventDispatcher.emit(ChannelsSdkEvent.TocChangedAfterEnrollment(tocLocalFlow, channelId))
            Log.d("TocChangedAfterEnrollment", "TocId: $tocLocalFlow, ChannelId: $channelId")
        }

        // Persist the TOC ID
        tocLocalFlow?.let {
            channelsLocalSource.saveTocIds(channelId, it)
        }
        return tocLocalFlow
    }

    /**
     * Returns whether the channel id is among the locally stored course names; true if that can't be read.
     */
    private suspend fun highEduIds(channelId: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val channelResponseLocal = Gson().fromJson(
                    channelsLocalSource.getChannels(),
                    ChannelsResponse::class.java
                )
                val courseDataModel = channelsResponseToCoursePojoMappers.map(channelResponseLocal)
                val courses = courseDataModel.allCourses.map { it.courseName }
                courses.contains(channelId)
            } catch (t: Throwable) {
                true
            }
        }
    }

    private fun getStateWithNextChapterTriggeringChangeChapter(
        currentState: ChannelContentScreenState.ChannelContentBaseWithDataState
    ): ChannelContentScreenState.ChannelContentBaseWithDataState {
        val expectedStateWithNextChapter =
            ChannelContentScreenStateTransformer.getStateWithNextChapter(currentState)
        setPreviousTriggeredChangeState(expectedStateWithNextChapter)
        // The stored state replaces the computed one and is also recorded as the last triggered
        // change.
        val actualCurrentState = currentChaptersStateWithTopicsStorage[expectedStateWithNextChapter.topicOnFocusInChapter]
        setPreviousTriggeredChangeState(actualCurrentState)
        // Requires a stored state for the next chapter's focused topic; without one this throws
        // NullPointerException.
        return actualCurrentState!!
    }

    internal fun getStateWithSelectedChapterAndTopicTriggeringChangeChapter(
        currentState: ChannelContentScreenState.ChannelContentBaseWithDataState,
        chapter: ChannelTocChapter,
        topicId: String
    ): ChannelContentScreenState.ChannelContentBaseWithDataState {
        val stateWithChosenChapterAndTopic =
            ChannelContentScreenStateTransformer.getStateWithChosenChapterAndTopic(currentState, chapter, topicId)
        setPreviousTriggeredChangeState(stateWithChosenChapterAndTopic)
        // Prefer the stored state for the focused topic and refresh its asset stats
        val storedState = currentChaptersStateWithTopicsStorage[stateWithChosenChapterAndTopic.topicOnFocusInChapter]
            ?: return stateWithChosenChapterAndTopic
        setPreviousTriggeredChangeState(storedState)
        val currentChapter: ChannelTocChapter? = storedState.currentChapter
        val currentToc: ChannelToc? = storedState.currentToc
        // Chapter and TOC ids go through as null when the stored state has none.
        getAssetStats(storedState.data.id, currentChapter?.id, currentToc?.id, false)
        return storedState
    }

    /**
     * Finds topic with given id that points to specific asset
     */
    private fun getTopicOfAssetOrigin(assetId: String, topicId: String): ChannelTopic? {
        // Null when the screen has no data state or the chapter has no topics.
        val currentState = getCurrentState() as? ChannelContentScreenState.ChannelContentBaseWithDataState ?: return null
        val topics = currentState.currentTopicsInCurrentChapter ?: return null

        // returns the first topic with ID equal to topicId that has a channel section
        // whose data id equals the requested asset id
        return topics.firstOrNull { topic ->
            topic
                .channels?.asSequence()
                ?.mapNotNull { it.data }
                ?.mapNotNull { it.id }
                ?.contains(assetId) == true && topicId == topic.id
        }
    }

}
