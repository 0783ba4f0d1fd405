/*
 * Holds two composable lambdas, each created once through composableLambdaInstance, that render
 * the high-education and pro-course loading placeholders. Each lambda either skips to the end of
 * its group when the composer allows skipping, or renders its placeholder. The render is wrapped
 * in trace start and end calls only while tracing is active. The backtick properties hand the
 * stored lambdas to callers in this module.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.melvivik.sdk.channels.main.features.channel.content.compose.LearnScreenHighEducationLoading
import com.melvivik.sdk.channels.main.features.channel.content.compose.LearnScreenProCourseLoading

@Suppress("ClassName", "UNCHECKED_CAST")
object `ComposableSingletons$LearnScreenKt` {
    private var highEducationLoadingLambda = composableLambdaInstance(-80904587, false) { composer: Composer, i: Int ->
        if ((i and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-80904587, i, -1, "com.melvivik.sdk.channels.main.features.channel.learn.ComposableSingletons\$LearnScreenKt.lambda-1.<anonymous> (LearnScreen.kt:102)")
            }
            LearnScreenHighEducationLoading(composer, 0)
            // traceEventEnd sits under the same tracing check as traceEventStart, so each end call
            // pairs with a start call.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>

    private var proCourseLoadingLambda = composableLambdaInstance(759950860, false) { composer: Composer, i: Int ->
        if ((i and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(759950860, i, -1, "com.melvivik.sdk.channels.main.features.channel.learn.ComposableSingletons\$LearnScreenKt.lambda-2.<anonymous> (LearnScreen.kt:104)")
            }
            LearnScreenProCourseLoading(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>

    internal val `lambda-1`: Function2<Composer, Int, Unit> get() = highEducationLoadingLambda
    internal val `lambda-2`: Function2<Composer, Int, Unit> get() = proCourseLoadingLambda
}
