/*
 * Shows the given flashcard sets as a lazy list padded 16dp at the sides, passing each tap to
 * onSetClick. When the list is empty, it shows the no-flashcards-found view instead.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding

private class FlashcardSetsItem(
    private val set: List<FlashcardsSet>,
    private val onSetClick: (FlashcardsSet) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        if (set.isNotEmpty()) {
            val listModifier = Modifier
                .padding(
                    start = Padding.dp16,
                    end = Padding.dp16
                )
            // Keying remember on onSetClick keeps the same wrapper lambda between recompositions
            // until a different callback arrives.
            val onClick = remember(onSetClick) {
                { it: FlashcardsSet ->
                    onSetClick.invoke(it)
                }
            }
            LazyFlashcardsSets(
                modifier = listModifier,
                flashcardsSet = set,
                onSetClick = onClick
            )
        } else {
            NoFlashcardsFound()
        }
    }
}
