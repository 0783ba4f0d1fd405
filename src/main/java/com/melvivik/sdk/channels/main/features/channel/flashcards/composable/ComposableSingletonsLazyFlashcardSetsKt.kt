/*
 * Holds two shared composable lambdas that both render LazyFlashcardsSets over the FLASHCARD_SET
 * constant, with a null first argument and a set-click handler that does nothing. Each is a
 * separate instance with its own key, so the two placements keep separate composition groups even
 * though their calls are identical. The body is skipped through skipToGroupEnd when the composer
 * reports nothing to redo, and trace events bracket it only while tracing is on.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$LazyFlashcardSetsKt` {
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(500781400, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    500781400,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$LazyFlashcardSetsKt.lambda-1.<anonymous> (LazyFlashcardSets.kt:133)",
                )
            }

            // Tapping a set has no effect here because onSetClick is empty.
            LazyFlashcardsSets(null, flashcardsSet = FLASHCARD_SET,
                onSetClick = {}, composer, 448, 1)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Same call as lambda-1 under a different key, so it can be used in a second place without
     * sharing a group with the first.
     */
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-2`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(214849874, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    214849874,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$LazyFlashcardSetsKt.lambda-2.<anonymous> (LazyFlashcardSets.kt:150)",
                )
            }

            // Matches the call in lambda-1 exactly. Edits meant for both must be made in both
            // places.
            LazyFlashcardsSets(null, flashcardsSet = FLASHCARD_SET,
                onSetClick = {}, composer, 448, 1)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>
}
