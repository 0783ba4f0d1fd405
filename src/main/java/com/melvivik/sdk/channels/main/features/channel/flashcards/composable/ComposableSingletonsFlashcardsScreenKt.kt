/*
 * Keeps four shared composable lambdas for the flashcards screen, each rendering one fixed state
 * of the screen content. The first shows the empty-result message alone. The next two display the
 * FLASHCARD_SET constant through FlashcardsContent with a set-click handler that does nothing. The
 * last passes an empty list to the same display state, which shows how the content behaves with no
 * sets. Each lambda checks the changed flags first and returns through skipToGroupEnd when the
 * composer is skipping, so the trace start and end calls are both bypassed together. Otherwise,
 * tracing brackets the content only while a trace is in progress.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardsState

object `ComposableSingletons$FlashcardsScreenKt` {
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1490144344, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    -1490144344,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardsScreenKt.lambda-1.<anonymous> (FlashcardsScreen.kt:341)",
                )
            }

            // Apart from the composer and the change flags, NoFlashcardsFound receives no
            // arguments, so nothing in this lambda varies its output.
            NoFlashcardsFound(composer, 0)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>

    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-2`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1544023712, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    -1544023712,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardsScreenKt.lambda-2.<anonymous> (FlashcardsScreen.kt:355)",
                )
            }

            // The state wraps the shared FLASHCARD_SET constant. The empty onSetClick means
            // selecting a set has no effect here.
            FlashcardsContent(state = FlashcardsState.DisplayFlashcardSet(FLASHCARD_SET),
                onSetClick = {}, composer, 56)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Holds the same call as lambda-2 but under its own key, so each place that uses it keeps a
     * separate composition group.
     */
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-3`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(496216678, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    496216678,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardsScreenKt.lambda-3.<anonymous> (FlashcardsScreen.kt:374)",
                )
            }

            // Identical to the call in lambda-2. Any change meant for both must be made in both
            // places.
            FlashcardsContent(state = FlashcardsState.DisplayFlashcardSet(FLASHCARD_SET),
                onSetClick = {}, composer, 56)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>

    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-4`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1450609208, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    1450609208,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardsScreenKt.lambda-4.<anonymous> (FlashcardsScreen.kt:392)",
                )
            }

            // Passes an empty list to DisplayFlashcardSet instead of using NoFlashcardsFound, so
            // what appears is whatever FlashcardsContent draws for a set list with no entries.
            FlashcardsContent(state = FlashcardsState.DisplayFlashcardSet(emptyList()),
                onSetClick = {}, composer, 56)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>
}
