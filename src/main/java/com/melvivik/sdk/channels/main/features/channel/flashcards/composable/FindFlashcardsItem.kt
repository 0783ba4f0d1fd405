/*
 * Renders the heading block of the flashcard set search: a large bold title, then chapter and
 * topic filter fields filled from the current filter of the displayed flashcard set. Focus events
 * from either field go to the optional actions' onFocusFilter callback, tagged with the filter
 * type. The item is called as a function with a LazyItemScope, which the body does not read.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsIntent
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardsState
import androidx.compose.ui.res.stringResource

internal class FindFlashcardsItem(
    private val state: FlashcardsState.DisplayFlashcardSet,
    private val actions: FlashcardActions?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The 16dp start and end padding on the column applies to both the title and the filter
        // fields.
        Column(
            modifier = Modifier.padding(
                start = Padding.dp16,
                end = Padding.dp16
            ),
        ) {
            // The title builds on subtitle2 but overrides its size to 28sp and its weight to bold,
            // with 24dp of space above and below.
            Text(
                modifier = Modifier.padding(vertical = Padding.dp24),
                text = stringResource(R.string.find_a_flashcard_set),
                style = pearsonchannelsTypography.subtitle2.copy(
                    color = pearsonChannelsColors.courseTitleOnBackgroundPrimary,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            val chapter = state.filter.chapter
            val topic = state.filter.topic
            // Keying remember on actions keeps the same lambda across recompositions until actions
            // changes; when actions or its onFocusFilter is null, the safe calls drop focus events
            // without any effect.
            val onFocus: (FlashcardsIntent.FilterType) -> Unit = remember(actions) {
                { filter: FlashcardsIntent.FilterType ->
                    actions?.onFocusFilter?.invoke(filter)
                }
            }
            FindFlashcardFields(
                chapterValue = chapter,
                topicValue = topic,
                onFocus = onFocus
            )
        }
    }
}
