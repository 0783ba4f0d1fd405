/*
 * Holds composable content blocks and callbacks that are each built once and reached through a
 * nested object per screen or component, so callers get the same instance on every composition
 * instead of a new one. Each content block comes from composableLambdaInstance with a fixed
 * integer key and follows one pattern. It checks the changed flags and skips to its group end when
 * nothing calls for a redraw. Otherwise it opens a trace section if tracing is active, emits its
 * content, and closes the section. The nested Lambda2 objects are function values whose invoke
 * bodies do nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.t
import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

// Composable lambdas that capture nothing, created once and shared.
object ComposableSingletons {

    /**
     * Groups one icon block and eight do-nothing callbacks of different function types; each
     * callback is a singleton object, so the same reference is handed on every time it is used.
     */
    object TocPagingPanelKt {
        //region Lambdas

        internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
            key = -442146737,
            tracked = false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) != 2 || !composer.skipping) {
                // Start and end of the trace section are each guarded by this check, so no trace
                // work is done while tracing is off.
                if (isTraceInProgress()) {
                    // The key repeats the one given to composableLambdaInstance, dirty1 forwards
                    // the changed flags as received, and the info string labels the section in the
                    // trace.
                    traceEventStart(
                        key = -442146737,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$TocPagingPanelKt.lambda-1.<anonymous> (TocPagingPanel.kt:139)"
                    )
                }

                // Draws the menu drawer drawable tinted with the theme's brandBoldOnBackground
                // colour; contentDescription is null, so accessibility services treat the icon as
                // decorative and announce nothing for it.
                Icon(
                    painter = painterResource(id = R.drawable.ic_menu_drawer),
                    contentDescription = null,
                    tint = pearsonChannelsColors.brandBoldOnBackground
                )

                // Closes the trace section opened above, under the same tracing check.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Reached only when the masked changed bits equal 2 and the composer is skipping;
                // for example changed = 2 gives 2 and 0xb = 2, so the body is not run and the
                // composer jumps past this group, keeping its earlier output, while changed = 3
                // gives 3 and the body runs.
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

        /**
         * No-argument callback with an empty body; as a single object it keeps one identity for
         * every use.
         */
        object Lambda2_1 : Function0<Unit> {
            override fun invoke() {
            }
        }

        /**
         * Accepts a ChannelType and ignores it.
         */
        object Lambda2_2 : Function1<ChannelType, Unit> {
            override fun invoke(it: ChannelType) {
            }
        }

        /**
         * Accepts a TocItem and ignores it.
         */
        object Lambda2_3 : Function1<TocItem, Unit> {
            override fun invoke(it: TocItem) {
            }

        }

        /**
         * Lambda2_4 and Lambda2_5 behave alike but are separate objects, so they are never the
         * same reference and comparing them gives false.
         */
        object Lambda2_4 : Function0<Unit> {
            override fun invoke() {
            }
        }

        object Lambda2_5 : Function0<Unit> {
            override fun invoke() {
            }
        }

        /**
         * Takes a String and discards it.
         */
        object Lambda2_6 : Function1<String, Unit> {
            override fun invoke(it: String) {
            }
        }

        /**
         * Lambda2_7 and Lambda2_8 both take a Boolean and return at once, with no side effects.
         */
        object Lambda2_7 : Function1<Boolean, Unit> {
            override fun invoke(it: Boolean) {
            }
        }

        object Lambda2_8 : Function1<Boolean, Unit> {
            override fun invoke(it: Boolean) {
            }
        }

        //endregion
    }

    /**
     * Holds one block whose whole content is ExploreScreenLoading called with no arguments, so
     * nothing from the caller reaches it.
     */
    object ExploreScreenLoadingKt {
        //region Lambdas

        internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
            key = 894067625,
            tracked = false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 894067625,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$ExploreScreenLoadingKt.lambda-1.<anonymous> (ExploreScreenLoading.kt:76)"
                    )
                }
                ExploreScreenLoading()

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Same skip rule as the other blocks: a masked value of 2 with a skipping composer
                // leaves the earlier output in place.
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

        //endregion
    }

    /**
     * Holds one block that shows LearnScreenProCourseLoading with no arguments.
     */
    object LearnScreenProCourseLoadingKt {
        //region Lambdas

        internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
            key = -5555933,
            tracked = false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -5555933,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$LearnScreenProCourseLoadingKt.lambda-1.<anonymous> (LearnScreenProCourseLoading.kt:78)"
                    )
                }
                // The block passes nothing in, so every parameter of LearnScreenProCourseLoading
                // takes its default.
                LearnScreenProCourseLoading()

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

        //endregion
    }

    /**
     * Holds one block that shows LearnScreenHighEducationLoading with no arguments.
     */
    object LearnScreenHighEducationLoadingKt {
        //region Lambdas

        internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
            key = -881635869,
            tracked = false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -881635869,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$LearnScreenHighEducationLoadingKt.lambda-1.<anonymous> (LearnScreenHighEducationLoading.kt:110)"
                    )
                }
                // As with the other loading blocks, the composable is called bare and uses only
                // its defaults.
                LearnScreenHighEducationLoading()

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

        //endregion
    }

    /**
     * Five blocks that each show CompletionProgressBar with fixed arguments. The first two apply
     * horizontal padding of 100 dp and pass four values. The last three use Modifier.t with 100 dp
     * and pass three.
     */
    object CompletionProgressBarKt {
        //region Lambdas

        internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
            key = -1239538205,
            tracked = false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1239538205,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$CompletionProgressBarKt.lambda-1.<anonymous> (CompletionProgressBar.kt:190)"
                    )
                }
                // Horizontal padding of 100 dp goes on both the start and end sides, so the bar is
                // laid out 200 dp narrower than the space it is given.
                CompletionProgressBar(
                    Modifier.padding(horizontal = 100.dp),
                    0,
                    100,
                    false,
                )

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

        /**
         * Same content as lambda_1 but with its own key, so Compose keeps its group apart from
         * lambda_1's.
         */
        internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
            key = 1362844757,
            tracked = false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1362844757,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$CompletionProgressBarKt.lambda-2.<anonymous> (CompletionProgressBar.kt:200)"
                    )
                }
                CompletionProgressBar(
                    Modifier.padding(horizontal = 100.dp),
                    0,
                    100,
                    false,
                )

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

        /**
         * The third block switches from padding to Modifier.t, keeping the 100 dp value.
         */
        internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
            key = 2057491764,
            tracked = false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 2057491764,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$CompletionProgressBarKt.lambda-3.<anonymous> (CompletionProgressBar.kt:200)"
                    )
                }
                // Passes one argument fewer than the blocks above, so the omitted parameter takes
                // CompletionProgressBar's default.
                CompletionProgressBar(
                    Modifier.t(100.dp),
                    0,
                    100,
                )

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

        /**
         * Fourth block, same modifier as lambda_3 but with different numbers.
         */
        internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
            key = -1542828525,
            tracked = false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1542828525,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$CompletionProgressBarKt.lambda-4.<anonymous> (CompletionProgressBar.kt:212)"
                    )
                }
                // Passes 50 in both value positions, unlike the 0 and 100 of the earlier blocks.
                CompletionProgressBar(
                    Modifier.t(100.dp),
                    50,
                    50,
                )

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

        /**
         * Fifth block, again with Modifier.t and three arguments.
         */
        internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(
            key = -848181518,
            tracked = false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -848181518,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.melvivik.sdk.channels.main.features.channel.content.compose.ComposableSingletons\$CompletionProgressBarKt.lambda-5.<anonymous> (CompletionProgressBar.kt:225)"
                    )
                }
                // Passes 25 in both value positions, the same shape as lambda_4 with smaller
                // numbers.
                CompletionProgressBar(
                    Modifier.t(100.dp),
                    25,
                    25,
                )

                // Ends the trace section for the last block, under the same tracing check as its
                // start.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>
        //endregion

    }
}
