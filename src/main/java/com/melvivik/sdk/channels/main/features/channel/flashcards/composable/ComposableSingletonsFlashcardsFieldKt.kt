/*
 * Supplies two shared composable lambdas that render the flashcard search fields with fixed
 * chapter name and input text, plus a change handler that ignores every operation. The first calls
 * the fields directly inside whatever layout the caller provides. The second wraps them in its own
 * full-width box node aligned center-start. Building that node follows a fixed order: compute the
 * measure policy, locals, key hash and modifier; open a reusable node; create or reuse it
 * depending on whether the composer is inserting; set the values through an Updater; emit the
 * fields as its child; then close the node. Both lambdas skip their body when the composer reports
 * nothing to redo, and they wrap their work in trace events only while tracing is active.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

object `ComposableSingletons$FlashcardsFieldKt` {
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1639307743, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    -1639307743,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardsFieldKt.lambda-1.<anonymous> (FlashcardsField.kt:117)",
                )
            }

            // The handler receives each operation and discards it. Because of that, the input text
            // passed in never changes no matter what is typed.
            FindFlashcardFields(
                chapterName = "",
                inputText = "",
                onFieldInputChanged =
                    { operation ->
                    },
                composer,
                438,
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>

    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-2`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(122782299, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    122782299,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardsFieldKt.lambda-2.<anonymous> (FlashcardsField.kt:131)",
                )
            }

            // Box layout node filling the width, holding the search fields
            val modifier = Modifier.fillMaxWidth()
            // Center-start alignment places the fields at the leading edge, centered vertically
            // within the box. Minimum constraints are not propagated to the child.
            val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.CenterStart, false)
            val compositeKeyHash = composer.compositeKeyHash
            val localMap = composer.currentCompositionLocalMap
            val materializedModifier = composer.materializeModifier(modifier)
            val factory = ComposeUiNode.Constructor
            // Guard that reports an applier of the wrong type before any node is created or
            // reused.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            // The create-or-reuse branch below depends on composer.inserting: a first composition
            // builds a new node, and a recomposition walks the existing one.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The hash is written only when inserting or when it differs from the remembered
            // value, which avoids redundant node updates on recomposition.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            updater.set(materializedModifier, ComposeUiNode.SetModifier)

            // Same call as in the first lambda. Here it is emitted inside the box, so it is
            // measured against the box's full-width constraints.
            FindFlashcardFields(
                chapterName = "",
                inputText = "",
                onFieldInputChanged =
                    { operation ->
                    },
                composer,
                438,
            )
            // Closes the box node. Emitting anything after this line would place it outside the
            // box.
            composer.endNode()

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>
}
