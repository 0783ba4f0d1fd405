package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.melvivik.sdk.channels.main.R

internal object ChannelsAlertDialogContent : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // With no reported change and a skipping composer, the body is skipped; this return precedes
    // traceEventStart, so no end is owed.
    if ((changed and 0x0b) == 0x02 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(-1418336021, changed, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}ChannelsAlertDialogKt.lambda-1.<anonymous> (ChannelsAlertDialog.kt:92)")
    }
    val modifier = androidx.compose.foundation.layout.q1_2.f(Modifier, 0.0f, 1, null)
    val measurePolicy = androidx.compose.foundation.layout.h_2.h(d2.c_2.a.o(), false)
    val compositeKeyHash = composer.compoundKeyHash
    val localMap = composer.currentCompositionLocalMap
    val materializedModifier = androidx.compose.ui.c_2.f(composer, modifier)
    val factory = ComposeUiNode.Constructor
    // Emit the layout node that hosts the dialog.
    if (composer.applier !is Applier<*>) {
      invalidApplier()
    }
    // Must pair with endNode after the dialog call. A new node is created only while inserting;
    // otherwise the existing one is reused.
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
    // The key hash is remembered, so it is applied only on first insert or when it changes.
    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
      composer.updateRememberedValue(compositeKeyHash)
      composer.apply(compositeKeyHash, setCompositeKeyHash)
    }
    updater.set(materializedModifier, ComposeUiNode.SetModifier)
    // Outside taps do not close the dialog, and the dismiss action is a no-op.
    ChannelsAlertDialog(Modifier, "Title", stringResource(R.string.course_creation_alert_dialog_add_text, composer, 0), "Confirm", ChannelsAlertDialogConfirmAction, "Dismiss", ChannelsAlertDialogDismissAction, DialogProperties(dismissOnClickOutside = false), composer, 14380086, 0)
    composer.endNode()
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
