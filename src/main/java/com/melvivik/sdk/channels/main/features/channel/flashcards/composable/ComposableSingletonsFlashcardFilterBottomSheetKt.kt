/*
 * Holds two shared composable lambdas for the flashcard filter bottom sheet. Each is built once
 * inside this singleton object, so every caller reuses the same instance. Both follow one
 * sequence: skip the whole body when the changed flags and the composer allow it, open a trace
 * section only while tracing is running, emit their content, then close the trace section under
 * the same check. The first draws a search icon tinted with the theme's dialog title color. The
 * second renders the filter sheet content with one fixed chapter filter and a freshly remembered
 * sheet state.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.material.Icon
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardBottomSheetValuesState

object `ComposableSingletons$FlashcardFilterBottomSheetKt` {
    /**
     * The same integer is used as the lambda key and as the trace key, so a change to one should
     * be mirrored in the other to keep trace events matched to this group.
     */
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1936316416, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                // Skipping jumps the composer to the end of this group and keeps the earlier
                // output. The early return also bypasses both trace calls, so no start event is
                // left without its end.
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    -1936316416,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardFilterBottomSheetKt.lambda-1.<anonymous> (FlashcardFilterBottomSheet.kt:187)",
                )
            }

            // The null content description marks the icon as decorative for accessibility. The
            // painter and the tint are both read through the composer, so a change in either is
            // picked up on recomposition.
            Icon(
                painter = painterResource(R.drawable.ic_search, composer, 0),
                contentDescription = null,
                modifier = null,
                tint = getPearsonChannelsColors(composer, 0).dialogTitleColor,
                composer,
                56,
                4
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>

    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-2`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1312518170, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    1312518170,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardFilterBottomSheetKt.lambda-2.<anonymous> (FlashcardFilterBottomSheet.kt:292)",
                )
            }

            // The Chapters state holds a single ByChapter filter with an empty list, plus the text
            // "Intro". The empty lambda means any callback the content fires does nothing here.
            FlashcardFilterBottomSheetContent(
                FlashcardBottomSheetValuesState.Chapters(
                    listOf(
                        Filters.ByChapter(
                            "Intro to General Chemistry",
                            "sdfsdfds",
                            emptyList()
                        )
                    ),
                    "Intro",
                ),
                rememberModalBottomSheetState(false, null, composer, 0, 3),
                null,
                {},
                composer,
                3080,
                4
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>
}
