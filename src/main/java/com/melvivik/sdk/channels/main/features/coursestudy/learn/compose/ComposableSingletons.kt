/*
 * Provides three cached composable lambdas that each render LearnWidgetComponent with a fixed
 * state and a callback that ignores both of its arguments. lambda_1 uses the sample Normal state
 * from LearnWidgetStateMockup, lambda_2 uses Loading, and lambda_3 uses Error.Offline. Each lambda
 * either skips its group or calls the component between optional trace start and end events.
 * Because they are vals of an object, each lambda is built once and the same instance is reused on
 * every composition.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.learn.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetState
import com.melvivik.sdk.channels.main.features.coursestudy.learn.compose.mock.LearnWidgetStateMockup

/**
 * Holds the composable lambdas of LearnWidgetScreen as singleton instances.
 */
object `ComposableSingletons$LearnWidgetScreenKt` {

    /**
     * lambda_1 renders the three-video sample state. The unchecked cast narrows the value returned
     * by composableLambdaInstance to a plain two-argument function type so callers can invoke it
     * directly.
     */
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2122202617,
        false
    ) { composer: Composer, changed: Int ->

        if (changed and 0xb == 2 && composer.skipping) {
            // Ending the group here means LearnWidgetComponent is not called and no trace events
            // are emitted on this pass.
            composer.skipToGroupEnd()
        } else {
            // The start and end calls sit behind the same isTraceInProgress check, so a trace
            // never gets an end event without its start. The label names this lambda and its
            // source location.
            if (isTraceInProgress()) {
                traceEventStart(2122202617, changed, -1, "com.melvivik.sdk.channels.main.features.coursestudy.learn.compose.ComposableSingletons\$LearnWidgetScreenKt.lambda-1.<anonymous> (LearnWidgetScreen.kt:213)")
            }
            // The callback discards both arguments, so any interaction with this rendering has no
            // effect.
            LearnWidgetComponent(
                LearnWidgetStateMockup.state,
                { _, _ -> },
                composer,
                56
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>

    /**
     * lambda_2 shows the Loading state, which carries no asset data.
     */
    @Suppress("UNCHECKED_CAST")
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(261897685, false) { composer: Composer, changed: Int ->

            if (changed and 0xb == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(261897685, changed, -1, "com.melvivik.sdk.channels.main.features.coursestudy.learn.compose.ComposableSingletons\$LearnWidgetScreenKt.lambda-2.<anonymous> (LearnWidgetScreen.kt:224)")
                }
                LearnWidgetComponent(
                    LearnWidgetState.Loading,
                    { _, _ -> },
                    composer,
                    54
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as Function2<Composer, Int, Unit>

    /**
     * lambda_3 shows the Error.Offline state, following the same skip and trace pattern as the
     * other two lambdas.
     */
    @Suppress("UNCHECKED_CAST")
    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1176150879, false) { composer: Composer, changed: Int ->

            if (changed and 0xb == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(-1176150879, changed, -1, "com.melvivik.sdk.channels.main.features.coursestudy.learn.compose.ComposableSingletons\$LearnWidgetScreenKt.lambda-3.<anonymous> (LearnWidgetScreen.kt:235)")
                }
                LearnWidgetComponent(
                    LearnWidgetState.Error.Offline,
                    { _, _ -> },
                    composer,
                    54
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as Function2<Composer, Int, Unit>
}
