/*
 * One shared composable lambda draws a 24 dp left-arrow icon for the review list. Its
 * accessibility description is the back string from the media library's resources, imported under
 * the MediaR alias so it does not clash with this module's R. The body skips when the composer
 * allows, and trace events bracket it only while tracing runs.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.R
import com.dratetia.aquila.media.R as MediaR

object `ComposableSingletons$ReviewListKt` {
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(543935688, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    543935688,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$ReviewListKt.lambda-1.<anonymous> (ReviewList.kt:73)",
                )
            }

            // The drawable comes from this module's R, while the description string comes from
            // MediaR. Swapping either alias would make the lookup use the other module's resource
            // table.
            Icon(painter = painterResource(R.drawable.ic_arrow_left, composer, 0),
                contentDescription = stringResource(MediaR.string.a11y_back, composer, 0),
                modifier = Modifier.size(24.dp), tint = Color.Companion.i(), composer, 3464, 0)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>
}
