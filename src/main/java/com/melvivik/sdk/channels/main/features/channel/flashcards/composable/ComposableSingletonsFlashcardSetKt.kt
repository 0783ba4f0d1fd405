/*
 * Provides one shared composable lambda that lays out a full-width box node and places a single
 * flashcard set card in it, filled with fixed sample values. The lambda emits the layout node step
 * by step. It first gathers the measure policy, composition locals, key hash and materialized
 * modifier. It then creates a new node when inserting or reuses the existing one, pushes those
 * values into the node through an Updater, and calls the card before endNode closes the node. The
 * card must be called between startReusableNode and endNode so that it becomes a child of that
 * box.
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
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.models.channels.pojo.UserProgress
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType

object `ComposableSingletons$FlashcardSetKt` {
    @Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
    internal val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(874462817, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    874462817,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.flashcards.composable.ComposableSingletons\$FlashcardSetKt.lambda-1.<anonymous> (FlashcardSet.kt:134)",
                )
            }

            // Box layout node filling the width, holding the preview card
            val modifier = Modifier.fillMaxWidth()
            // Top-start alignment, with minimum constraints not propagated to children. The policy
            // may come from a cache, so recompositions can reuse the same instance.
            val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val compositeKeyHash = composer.compositeKeyHash
            val localMap = composer.currentCompositionLocalMap
            // Materializing against this composer resolves any composed modifier elements in the
            // current composition before the result is set on the node.
            val materializedModifier = composer.materializeModifier(modifier)
            val factory = ComposeUiNode.Constructor
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            // This call must be balanced by the endNode after the card; otherwise the node tree
            // and the group structure go out of step.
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
            // The key hash is written only on insertion or when it differs from the remembered
            // value, so a recomposition with an unchanged hash skips this node update.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            updater.set(materializedModifier, ComposeUiNode.SetModifier)

            val actualElevation = 358.dp
            // The sample set uses FlashcardType.TOPIC and a UserProgress built from a true flag,
            // an empty map and the integers 5, 5 and 20.
            val flashcardsSet =
                FlashcardsSet(
                    "",
                    "Chemical Properties definitions",
                    "18",
                    "1. Intro to General Chemistry - Chemical Properties",
                    emptyList(),
                    "",
                    "",
                    "",
                    FlashcardType.TOPIC,
                    "",
                    UserProgress("", true, emptyMap(), 5, 5, 20),
                )
            // The empty click lambda means tapping the card does nothing in this layout.
            FlashcardSet(
                null,
                flashcardsSet,
                {},
                false,
                actualElevation,
                composer,
                25024,
                9
            )
            // Closes the box opened above. It must stay after the card call so that the card is
            // the box's only child.
            composer.endNode()

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>
}
