/*
 * Shows the popular-this-week carousel as one lazy list item, with a title from a string resource
 * and the given sets. The click callback is wrapped in a PopularThisWeekSetClickHandler, which
 * passes each clicked set straight through.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.main.R

internal class PopularThisWeekCarouselItem(
    private val sets: List<FlashcardsSet>,
    private val onSetClick: (set: FlashcardsSet) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        FlashcardsSetsCarousel(
            stringResource(id = R.string.popular_this_week_set),
            sets,
            // The click handler is kept across recompositions until onSetClick changes
            onSetClick = remember(onSetClick) { PopularThisWeekSetClickHandler(onSetClick) },
        )
    }
}
