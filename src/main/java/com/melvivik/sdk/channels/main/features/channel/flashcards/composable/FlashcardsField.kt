package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsIntent

/**
 * The chapter and topic fields of the flashcard search. They show the current filter values (or the
 * hint while empty) and are not typed into here: a tap hands the field's type to onFocus, which opens
 * the filter sheet where the search is typed.
 */
@Composable
internal fun FindFlashcardFields(
    chapterValue: String,
    topicValue: String,
    onFocus: (FlashcardsIntent.FilterType) -> Unit
) {
    Column {
        FindFlashcardField(chapterValue, R.string.start_typing_a_chapter_hint) {
            onFocus(FlashcardsIntent.FilterType.Chapter)
        }
        FindFlashcardField(topicValue, R.string.start_typing_a_topic_hint) {
            onFocus(FlashcardsIntent.FilterType.Topic)
        }
    }
}

@Composable
private fun FindFlashcardField(value: String, hintRes: Int, onClick: () -> Unit) {
    Text(
        text = value.ifEmpty { stringResource(hintRes) },
        color = if (value.isEmpty()) pearsonChannelsColors.disclaimerTextColor else pearsonChannelsColors.dialogSubtitleColor,
        style = pearsonchannelsTypography.body1,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
            .background(pearsonChannelsColors.contentTextColor, RoundedCornerShape(32.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    )
}
