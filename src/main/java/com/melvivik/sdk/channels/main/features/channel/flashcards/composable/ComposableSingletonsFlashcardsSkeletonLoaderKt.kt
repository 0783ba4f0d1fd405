/*
 * One shared composable lambda runs inside a FlowRow scope and draws a loading placeholder row.
 * The row holds two shimmer boxes of equal weight, each 44 dp high with 12 dp rounded corners,
 * separated by a 12 dp spacer. Because the lambda receives the scope as a parameter, it checks
 * whether that scope changed before deciding to skip.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.extensions.ShimmerBox

object `ComposableSingletons$FlashcardsSkeletonLoaderKt` {
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-1`: Function3<FlowRowScope, Composer, Int, Unit> =
        composableLambdaInstance(-287200969, false) { flowRowScope: FlowRowScope, composer: Composer, changed: Int ->
            var dirty = changed
            // When the caller gives no change information for the scope, the composer compares the
            // scope itself. It ORs 4 into dirty if the scope changed or 2 if it did not, so the
            // skip test below works from known state.
            if ((changed and 0xe) == 0) {
                dirty = dirty or if (composer.changed(flowRowScope)) 4 else 2
            }
            // This test uses dirty rather than changed, so a scope change detected just above
            // prevents skipping.
            if ((dirty and 0x5b) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    -287200969,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardsSkeletonLoaderKt.lambda-1.<anonymous> (FlashcardsSkeletonLoader.kt:52)",
                )
            }
            // weight(1F) is only reachable through the FlowRowScope receiver. With both boxes at
            // weight 1, they split evenly the width left over after the 12 dp spacer.
            ShimmerBox(
                modifier = with(flowRowScope) { Modifier.weight(1F) }.height(44.dp)
                    .clip(RoundedCornerShape(12.dp)), composer, 0, 0)
            // The spacer is square, but inside a row only its 12 dp width affects the gap between
            // the two boxes.
            Spacer(Modifier.size(12.dp), composer, 6)
            ShimmerBox(
                modifier = with(flowRowScope) { Modifier.weight(1F) }.height(44.dp)
                    .clip(RoundedCornerShape(12.dp)), composer, 0, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function3<FlowRowScope, Composer, Int, Unit>
}
