/*
 * Holds fixed composable content for the paging panel. Two lambdas render TocPagingPanelBox and
 * TocPagingPanel filled with ChannelContentPreviewMockData.channelLoadedAsLearnState, and two
 * render a CirclePagingButton each, for previous and next. Every inline body follows the same
 * sequence: skip when the flags and composer allow it; otherwise open a trace section, emit the
 * content and close the section. Each button takes its inner content from a separate
 * three-argument lambda, lambda_4 for previous and lambda_6 for next, so those pairs must stay
 * matched. As object fields, all values are built once, on first access, and then reused.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.o1_2
import androidx.compose.material.e1_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import b10.n_2

import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData

import com.dratetia.aquila.media.R

import f3.e_2
import f3.i_2

import x3.h_2
import z1.c_2

// Composable lambda singletons of TocPagingPanel.kt, each wrapped as a composable lambda instance under its own key.
@Suppress("unused", "ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$TocPagingPanelKt` {
    /**
     * Unlike the other fields, the body comes from the separate TocPagingPanelLambda1 object
     * rather than an inline block, though it still gets its own key, -442146737.
     */
    internal val lambda_1: (Composer, Int) -> Unit = c_2.c(-442146737, false,
        TocPagingPanelLambda1
    ) as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = c_2.c(-1485071633, false) { it: Composer, skippableKey: Int ->
        if ((skippableKey and 0xb) == 2 && it.skipping) {
            // 0xb is binary 1011, so this branch needs bit 1 set and bits 0 and 3 clear, e.g.
            // flags 2 or 6. Flags 3 fail the test. When the composer is not skipping, the body
            // runs whatever the flags are.
            it.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // The key here is the same one passed to c_2.c above, so each trace section
                // carries its lambda's key. The text names the source location.
                traceEventStart(
                    -1485071633,
                    skippableKey,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$TocPagingPanelKt.lambda-2.<anonymous> (TocPagingPanel.kt:244)"
                )
            }

            // The actions argument is built from six separate lambda objects, and two more lambda
            // objects follow it. The final number is passed through unchanged.
            TocPagingPanelBox(
                h_2.h(60f),
                ChannelContentPreviewMockData.channelLoadedAsLearnState,
                ChannelContentInGeneralActions(
                    TocPagingPanelLambda2_1,
                    TocPagingPanelLambda2_2,
                    TocPagingPanelLambda2_3,
                    TocPagingPanelLambda2_4,
                    TocPagingPanelLambda2_5,
                    TocPagingPanelLambda2_6
                ),
                TocPagingPanelLambda2_7,
                TocPagingPanelLambda2_8,
                it,
                27718
            )

            // Pairs with traceEventStart above under the same isTraceInProgress check; the content
            // between them runs whether tracing is on or not.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (Composer, Int) -> Unit

    internal val lambda_3: (Composer, Int) -> Unit = c_2.c(-567478836, false) { it: Composer, skippableKey: Int ->
        if ((skippableKey and 0xb) == 2 && it.skipping) {
            it.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -567478836,
                    skippableKey,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$TocPagingPanelKt.lambda-3.<anonymous> (TocPagingPanel.kt:265)"
                )
            }

            // The three empty lambdas mean any callback TocPagingPanel fires from this content
            // does nothing.
            TocPagingPanel(
                "1. Intro to General ChemistryChemistry",
                "Classification of Matter",
                ChannelContentPreviewMockData.channelLoadedAsLearnState,
                { },
                { },
                { },
                h_2.h(60f),
                it,
                1797686
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (Composer, Int) -> Unit

    internal val lambda_4: n_2<o1_2, Composer, Int, Unit> = c_2.c(
        -1376450251,
        false) { scope: o1_2, it: Composer, skippableKey: Int ->
        if ((skippableKey and 0x51) == 16 && it.skipping) {
            // 0x51 is binary 1010001, so skipping needs bit 4 set with bits 0 and 6 clear, e.g.
            // flags 16 or 48. The leading scope value is never read by this body.
            it.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1376450251,
                    skippableKey,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$TocPagingPanelKt.lambda-4.<anonymous> (TocPagingPanel.kt:282)"
                )
            }

            // The drawable comes from the sdk's own R class, while the label comes from the
            // imported media R class. The true passed to getButtonTintColor is the only argument
            // that differs from the matching call in lambda_6.
            e1_2.a(
                e_2.c(
                    com.melvivik.sdk.channels.main.R.drawable.ic_menu_left,
                    it,
                    0
                ),
                i_2.a(R.string.previous, it, 0),
                null,
                getButtonTintColor(true, it, 6),
                it,
                8,
                4
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as n_2<o1_2, Composer, Int, Unit>

    internal val lambda_5: (Composer, Int) -> Unit = c_2.c(-1457606480, false) { it: Composer, skippableKey: Int ->
        if ((skippableKey and 0xb) == 2 && it.skipping) {
            it.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1457606480,
                    skippableKey,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$TocPagingPanelKt.lambda-5.<anonymous> (TocPagingPanel.kt:281)"
                )
            }
            // The empty first lambda means pressing this button does nothing. lambda_4 supplies
            // the button's inner content and is read from this object only when this body runs.
            CirclePagingButton(
                { },
                false,
                lambda_4,
                it,
                390,
                2
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (Composer, Int) -> Unit

    internal val lambda_6: n_2<o1_2, Composer, Int, Unit> = c_2.c(
        261003864,
        false
    ) { scope: o1_2, it: Composer, skippableKey: Int ->
        if ((skippableKey and 0x51) == 16 && it.skipping) {
            it.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    261003864,
                    skippableKey,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$TocPagingPanelKt.lambda-6.<anonymous> (TocPagingPanel.kt:296)"
                )
            }

            // Mirrors lambda_4 with ic_menu_right, the next string and false for
            // getButtonTintColor. Keep the two in step when changing either one.
            e1_2.a(
                e_2.c(
                    com.melvivik.sdk.channels.main.R.drawable.ic_menu_right,
                    it,
                    0
                ),
                i_2.a(R.string.next, it, 0),
                null,
                getButtonTintColor(false, it, 6),
                it,
                8,
                4
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as n_2<o1_2, Composer, Int, Unit>

    internal val lambda_7: (Composer, Int) -> Unit = c_2.c(2040128061, false) { it: Composer, skippableKey: Int ->
        if ((skippableKey and 0xb) == 2 && it.skipping) {
            it.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2040128061,
                    skippableKey,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$TocPagingPanelKt.lambda-7.<anonymous> (TocPagingPanel.kt:295)"
                )
            }
            // The call is the same as in lambda_5 except that the content is lambda_6, so the two
            // buttons differ only in what they draw inside.
            CirclePagingButton(
                { },
                false,
                lambda_6,
                it,
                390,
                2
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (Composer, Int) -> Unit

}
