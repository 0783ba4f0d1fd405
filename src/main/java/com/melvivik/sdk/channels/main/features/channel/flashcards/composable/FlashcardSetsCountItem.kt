/*
 * Shows one line of text with the number of flashcard sets, built from the flashcards_sets string
 * resource with the list size as its argument. The LazyItemScope parameter is not used in the
 * body.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography

internal class FlashcardSetsCountItem(
    private val set: List<FlashcardsSet>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The padding is 16dp at the sides, 30dp above and 16dp below. For a list of 3 sets, 3 is
        // passed as the format argument; an empty list passes 0.
        Text(
            modifier = Modifier
                .padding(
                    start = Padding.dp16,
                    top = 30.dp,
                    end = Padding.dp16,
                    bottom = 16.dp
                ),
            text = stringResource(id = R.string.flashcards_sets, set.size),
            style = pearsonchannelsTypography.body1.copy(
                color = pearsonChannelsColors.courseTitleOnBackgroundPrimary,
                fontWeight = FontWeight.Normal
            )
        )
    }
}
