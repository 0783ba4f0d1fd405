/*
 * Builds the AI tutor tab of a channel as a column: the channel's tab row above a padded lazy
 * list. The list holds the entry point, a chat history button and one clickable row per popular
 * question. Popular questions come from the view model's state flow, and the load is asked for
 * again when the channel id changes. The entry point's variant follows the state's flag for the
 * new entry points. Clicks in the list go out through the AI section callbacks, and tab clicks
 * through the general callbacks.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentBrisaBexSectionActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentInGeneralActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelTabRow
import com.melvivik.sdk.channels.main.features.channel.content.compose.generateChannelFlowsMenuItems
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

/**
 * The AI tutor tab of a channel: the tab row, the entry point (one button, or the type / snap
 * photo / gallery buttons when the new entry points are on), the chat history and the channel's
 * popular questions.
 */
@Composable
internal fun BrisaBexScreen(
    viewState: ChannelContentScreenState.ChannelContentAsBrisaBexState,
    viewModel: BrisaBexScreenViewModel,
    in_general: ChannelContentInGeneralActions,
    in_ai: ChannelContentBrisaBexSectionActions,
) {
    // Keyed on the channel id, so the load starts on first composition and again whenever the id
    // changes. The view model itself skips an id it has already loaded.
    LaunchedEffect(viewState.data.id) { viewModel.loadPopularQuestions(viewState.data.id) }
    // Starts as an empty list, so question rows appear only once a load returns entries.
    val popularQuestions by viewModel.popularQuestions.collectAsState()

    Column(Modifier.fillMaxSize()) {
        ChannelTabRow(
            tabRowItems = generateChannelFlowsMenuItems(viewState),
            onTabItemClick = in_general.onTabItemClick,
        )
        LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
            item {
                BrisaBexEntryPointView(
                    theme = EntryPointViewTheme.LIGHT,
                    variant = if (viewState.areNewBrisaBexEntryPointsEnabled) BrisaBexEntryPointVariant.MULTI_CTA
                    else BrisaBexEntryPointVariant.LEGACY,
                    subtitle = stringResource(R.string.ai_tutor_entry_subtitle_my_course),
                    onClickAsk = in_ai.onAskForHelpClick,
                    onClickSnapPhoto = in_ai.onSnapPhotoClick,
                    onClickUpload = in_ai.onUploadFromGalleryClick,
                )
            }
            item {
                TextButton(onClick = in_ai.onHistoryClick) {
                    Text(stringResource(R.string.ai_tutor_chat_history_text))
                }
            }
            // Each question string is passed unchanged to the click callback. With no key given,
            // duplicate questions still get separate rows.
            items(popularQuestions) { question ->
                Text(
                    text = question,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { in_ai.onPopularQuestionClick(question) }
                        .padding(vertical = 12.dp)
                )
            }
        }
    }
}
