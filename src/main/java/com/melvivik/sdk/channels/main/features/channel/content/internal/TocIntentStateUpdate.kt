/*
 * Computes the next screen state after a table-of-contents item is tapped, as a function from the
 * current data state to a new one. Level 1 items either clear the topic focus or switch the
 * chapter shown in the table of contents. Level 2 items update bookmarks, track the click and
 * select the chapter and topic through the view model. Any other level, or a level 2 item whose
 * chapter can't be resolved, returns the state unchanged.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.helpers.getChapterById

internal class TocIntentStateUpdate(
    val intent: ChannelContentIntent.TocRequestedNavigateIntent,
    val model: ChannelContentViewModel,
) : (ChannelContentScreenState.ChannelContentBaseWithDataState) -> ChannelContentScreenState.ChannelContentBaseWithDataState {

    override fun invoke(
        currentState: ChannelContentScreenState.ChannelContentBaseWithDataState,
    ): ChannelContentScreenState.ChannelContentBaseWithDataState {
        return when (intent.tocItem.level) {
            1 -> {
                // A null focused topic, or one missing from the parent map, gives null and so
                // takes the chapter-switch branch.
                val focusedTopic = TocItem.tocParentsTreeContainer[currentState.tocFocusedTopic]
                if (focusedTopic?.key == intent.tocItem.key) {
                    // The focused topic already belongs to this chapter: clear the focus
                    currentState.copyInstance(topicOnFocusInToc = null)
                } else {
                    ChannelContentScreenStateTransformer.getStateWithSwitchedChapterAtToc(
                        currentState,
                        intent.tocItem.key,
                    )
                }
            }
            2 -> {
                // The tapped item's parent supplies the chapter key; an unknown parent or chapter
                // id leaves the state as it is.
                val chapterItem = TocItem.tocParentsTreeContainer[intent.tocItem]
                val chapter = chapterItem?.let { item -> currentState.currentToc?.getChapterById(item.key) }

                if (chapter != null) {
                    model.updateBookmarks(chapter.id, intent.tocItem.key)
                    val topic = currentState.data.topics[intent.tocItem.key]
                    // The click is tracked only when the item key is found among the channel
                    // data's topics.
                    if (topic != null) {
                        model.tocItemAnalyticsManager.trackClicked(
                            currentState.data,
                            chapter,
                            topic,
                            currentState.currentActiveChannelType,
                        )
                    }
                    // A null result from the view model falls back to the current state.
                    model.getStateWithSelectedChapterAndTopicTriggeringChangeChapter(
                        currentState,
                        chapter,
                        intent.tocItem.key,
                    ) ?: currentState
                }
                else {
                    currentState
                }
            }
            else -> {
                currentState
            }
        }
    }

}
