package app.chatbot.ui

import androidx.compose.material.AndroidAlertDialog_androidKt
import androidx.compose.material.ButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.ui.window.AndroidDialog_androidKt
import z1.c_2

/**
 * Offline alert whose outer dismiss, alert dismiss and OK button all call onDismissRequest.
 */
fun NoNetworkAlertDialog(
    onDismissRequest: () -> Unit,
    composer: Composer,
    changed: Int
) {
    // Bits 14 (0b1110) of i describe onDismissRequest.
    var i = changed
    val restartComposer = composer.j(-835564570)
    // When none of those bits are set, set bit 4 if F(onDismissRequest) is true, otherwise bit 2.
    if ((i and 14) == 0) {
        i = i or if (restartComposer.F(onDismissRequest)) 4 else 2
    }
    // The body is skipped only when (i and 11) is 2 and k() is true. For example, i = 2 gives 2
    // and 11 = 2.
    if ((i and 11) != 2 || !restartComposer.k()) {
        if (ComposerKt.J()) {
            ComposerKt.traceEventStart(
                -835564570,
                i,
                -1,
                "com.dratetia.brisabex.feature_chatbot.presentation.ui.NoNetworkAlertDialog (NoNetworkAlertDialog.kt:19)"
            )
        }
        // Only onDismissRequest's bits are forwarded, plus 384. For example, i = 6 gives (6 and
        // 14) or 384 = 390.
        AndroidDialog_androidKt.a(onDismissRequest, null, c_2.b(
            restartComposer,
            -349075409,
            true
        ) { dialogComposer: Composer, dialogChanged: Int ->
            if ((dialogChanged and 11) != 2 || !dialogComposer.k()) {
                if (ComposerKt.J()) {
                    ComposerKt.traceEventStart(
                        -349075409,
                        dialogChanged,
                        -1,
                        "com.dratetia.brisabex.feature_chatbot.presentation.ui.NoNetworkAlertDialog.<anonymous> (NoNetworkAlertDialog.kt:20)"
                    )
                }
                val onDismiss: () -> Unit = onDismissRequest
                // Every C(1157296644) here is matched by a V() before drawing continues.
                dialogComposer.C(1157296644)
                val dismissInvalid: Boolean = dialogComposer.W(onDismiss)
                // The dismiss wrapper is stored in the slot and reused until W(onDismiss) returns
                // true.
                var rememberedOnDismiss: Any? = dialogComposer.D()
                // A fresh wrapper is made when W returns true or the slot still holds the
                // Composer.a.a() value.
                if (dismissInvalid || rememberedOnDismiss === Composer.a.a()) {
                    rememberedOnDismiss = { onDismiss() }
                    dialogComposer.u(rememberedOnDismiss)
                }
                dialogComposer.V()
                // Confirm button: a text button that dismisses the dialog
                val confirmButton = c_2.b(
                    dialogComposer,
                    299023991,
                    true
                ) { buttonComposer: Composer, buttonChanged: Int ->
                    if ((buttonChanged and 11) != 2 || !buttonComposer.k()) {
                        if (ComposerKt.J()) {
                            ComposerKt.traceEventStart(
                                299023991,
                                buttonChanged,
                                -1,
                                "com.dratetia.brisabex.feature_chatbot.presentation.ui.NoNetworkAlertDialog.<anonymous>.<anonymous> (NoNetworkAlertDialog.kt:31)"
                            )
                        }
                        // The OK click wrapper follows the same store-and-reuse rule as the
                        // dismiss wrapper.
                        val onOkClickCallBack: () -> Unit = onDismissRequest
                        buttonComposer.C(1157296644)
                        val invalid: Boolean = buttonComposer.W(onOkClickCallBack)
                        var rememberedOnClick: Any? = buttonComposer.D()
                        if (invalid || rememberedOnClick === Composer.a.a()) {
                            rememberedOnClick = { onOkClickCallBack() }
                            buttonComposer.u(rememberedOnClick)
                        }
                        buttonComposer.V()
                        // The button content is the shared OK label lambda.
                        ButtonKt.d(
                            rememberedOnClick as () -> Unit,
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            NoNetworkAlertDialogComposables.okButtonLambda,
                            buttonComposer,
                            805306368,
                            510
                        )
                        if (ComposerKt.J()) {
                            ComposerKt.R()
                        }
                    } else {
                        buttonComposer.N()
                    }
                }
                // Title and message come from the shared lambdas, and the unused arguments stay
                // null or 0L.
                AndroidAlertDialog_androidKt.a(
                    rememberedOnDismiss as () -> Unit,
                    confirmButton as (Composer, Int) -> Unit,
                    null,
                    null,
                    NoNetworkAlertDialogComposables.unavailableLambda,
                    NoNetworkAlertDialogComposables.checkInternetLambda,
                    null,
                    0L,
                    0L,
                    null,
                    dialogComposer,
                    221232,
                    972
                )
                if (ComposerKt.J()) {
                    ComposerKt.R()
                }
            } else {
                dialogComposer.N()
            }
        } as (Composer, Int) -> Unit, restartComposer, (i and 14) or 384, 2)
        if (ComposerKt.J()) {
            ComposerKt.R()
        }
    } else {
        restartComposer.N()
    }
    // Re-run this dialog when its recompose scope is invalidated
    val scope = restartComposer.m()
    if (scope != null) {
        // The restart passes changed or 1. For example, changed = 6 becomes 7.
        scope.updateScope { nextComposer: Composer, _: Int ->
            NoNetworkAlertDialog(
                onDismissRequest, nextComposer, RecomposeScopeImplKt.a(
                    changed or 1
                )
            )
        }
    }
}
