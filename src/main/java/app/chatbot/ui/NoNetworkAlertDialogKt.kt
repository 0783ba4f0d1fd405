/*
 * Shows a modal offline alert: a Dialog hosts an AlertDialog whose title, message and OK label
 * come from NoNetworkAlertDialogComposables. Both dismissing the dialog and pressing OK call
 * onDismissRequest. The one-argument form passes the current composer into the three-argument
 * form. That form opens a restart group, folds onDismissRequest's change state into its flags and
 * skips its body when allowed. Each nested lambda remembers a wrapper around the callback, so the
 * same instance is handed down until the callback changes. Closing the restart group yields a
 * scope that, when invalidated, calls the function again with the same callback.
 */
package app.chatbot.ui

import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.window.Dialog
import com.melvivik.sdk.channels.main.common.ui.compose.components.compose

/**
 * The form its callers use: runs the dialog on the current composer.
 */
@Composable
@JvmName("NoNetworkAlertDialogOnCurrentComposer")
fun NoNetworkAlertDialog(onDismiss: () -> Unit) = NoNetworkAlertDialog(onDismiss, currentComposer, 0)

/**
 * Takes the composer and the changed flags explicitly. startRestartGroup must be matched by the
 * endRestartGroup at the bottom on every path, whether the body is skipped or not.
 */
fun NoNetworkAlertDialog(
    onDismissRequest: () -> Unit,
    composer: Composer,
    changed: Int
) {
    // Working copy of the flags that gains the callback's change bit. The untouched changed is
    // what the restart call below reuses.
    var i = changed
    val restartComposer = composer.startRestartGroup(-835564570)
    // When none of those bits are set, set bit 4 if changedInstance(onDismissRequest) is true, otherwise bit 2.
    if ((i and 14) == 0) {
        // changedInstance compares by identity, so a new lambda instance with the same code still
        // counts as changed and sets 4.
        i = i or if (restartComposer.changedInstance(onDismissRequest)) 4 else 2
    }
    // The body is skipped only when (i and 11) is 2 and skipping is true. For example, i = 2 gives 2
    // and 11 = 2.
    if ((i and 11) != 2 || !restartComposer.skipping) {
        if (isTraceInProgress()) {
            traceEventStart(
                -835564570,
                i,
                -1,
                "com.dratetia.brisabex.feature_chatbot.presentation.ui.NoNetworkAlertDialog (NoNetworkAlertDialog.kt:19)"
            )
        }
        // Content lambda for Dialog, tracked under restartComposer with key -349075409. It
        // captures onDismissRequest, so it reads the callback from the enclosing call.
        val dialogContent = composableLambda(
            restartComposer,
            -349075409,
            true
        ) { dialogComposer: Composer, dialogChanged: Int ->
            if ((dialogChanged and 11) != 2 || !dialogComposer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -349075409,
                        dialogChanged,
                        -1,
                        "com.dratetia.brisabex.feature_chatbot.presentation.ui.NoNetworkAlertDialog.<anonymous> (NoNetworkAlertDialog.kt:20)"
                    )
                }
                val onDismiss: () -> Unit = onDismissRequest
                // Every startReplaceableGroup(1157296644) here is matched by an endReplaceableGroup() before drawing continues.
                dialogComposer.startReplaceableGroup(1157296644)
                // changed stores onDismiss in the slot table and returns true when it differs from
                // the value stored on the previous pass.
                val dismissInvalid: Boolean = dialogComposer.changed(onDismiss)
                // The dismiss wrapper is stored in the slot and reused until changed(onDismiss) returns
                // true.
                var rememberedOnDismiss: Any? = dialogComposer.rememberedValue()
                // A fresh wrapper is made when changed returns true or the slot still holds the
                // Composer.Empty value.
                if (dismissInvalid || rememberedOnDismiss === Composer.Empty) {
                    rememberedOnDismiss = { onDismiss() }
                    dialogComposer.updateRememberedValue(rememberedOnDismiss)
                }
                dialogComposer.endReplaceableGroup()
                // Confirm button: a text button that dismisses the dialog
                val confirmButton = composableLambda(
                    dialogComposer,
                    299023991,
                    true
                ) { buttonComposer: Composer, buttonChanged: Int ->
                    if ((buttonChanged and 11) != 2 || !buttonComposer.skipping) {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                299023991,
                                buttonChanged,
                                -1,
                                "com.dratetia.brisabex.feature_chatbot.presentation.ui.NoNetworkAlertDialog.<anonymous>.<anonymous> (NoNetworkAlertDialog.kt:31)"
                            )
                        }
                        // Repeats the remember pattern inside the button's own lambda, so the OK
                        // click keeps its own wrapper, and both the click and the outside dismiss
                        // end in onDismissRequest.
                        val onOkClickCallBack: () -> Unit = onDismissRequest
                        buttonComposer.startReplaceableGroup(1157296644)
                        val invalid: Boolean = buttonComposer.changed(onOkClickCallBack)
                        var rememberedOnClick: Any? = buttonComposer.rememberedValue()
                        if (invalid || rememberedOnClick === Composer.Empty) {
                            rememberedOnClick = { onOkClickCallBack() }
                            buttonComposer.updateRememberedValue(rememberedOnClick)
                        }
                        buttonComposer.endReplaceableGroup()
                        buttonComposer.compose {
                        // The wrapper is cast back to a function type because rememberedValue
                        // returns Any?. The label lambda is called with TextButton's RowScope as
                        // its receiver and flags 0.
                        TextButton(
                            rememberedOnClick as () -> Unit,
                        ) { NoNetworkAlertDialogComposables.okButtonLambda(this, currentComposer, 0) }
                        }
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        buttonComposer.skipToGroupEnd()
                    }
                }
                dialogComposer.compose {
                // Each shared lambda gets flags 0. With changed = 0, (0 and 11) is 0, not 2, so
                // the flags alone never put them in the skip case. The title and message are the
                // object's fields, not new lambdas.
                AlertDialog(
                    rememberedOnDismiss as () -> Unit,
                    { (confirmButton as (Composer, Int) -> Unit)(currentComposer, 0) },
                    title = { NoNetworkAlertDialogComposables.unavailableLambda(currentComposer, 0) },
                    text = { NoNetworkAlertDialogComposables.checkInternetLambda(currentComposer, 0) },
                )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                dialogComposer.skipToGroupEnd()
            }
        } as (Composer, Int) -> Unit
        // Dialog receives the raw onDismissRequest, while AlertDialog receives the remembered
        // wrapper. Both reach the same callback.
        restartComposer.compose { Dialog(onDismissRequest) { dialogContent(currentComposer, 0) } }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        // The skipped path still has to reach endRestartGroup below, or the group nesting would be
        // unbalanced.
        restartComposer.skipToGroupEnd()
    }
    // Re-run this dialog when its recompose scope is invalidated
    val scope = restartComposer.endRestartGroup()
    // endRestartGroup returns null when there is no scope to restart, and then no restart lambda
    // is registered.
    if (scope != null) {
        // The restart passes changed or 1, the original flags with bit 1 set, not the widened i.
        // For example, changed = 0 restarts with 1, and the callback check above then runs again.
        scope.updateScope { nextComposer: Composer, _: Int ->
            NoNetworkAlertDialog(
                onDismissRequest, nextComposer, (
                    changed or 1
                )
            )
        }
    }
}
