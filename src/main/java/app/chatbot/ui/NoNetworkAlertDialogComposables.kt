package app.chatbot.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import com.dratetia.brisabex.R
import f3.b_2
import f3.i_2
import k2.u1_2
import o3.b0_2
import o3.l_2
import x3.w_2
import z1.c_2

// Shared content lambdas of the offline alert dialog: OK button label, title and message.
object NoNetworkAlertDialogComposables {
    /**
     * OK button label, drawn in the OK button colour and cast so the button can call it as a plain
     * function.
     */
    val okButtonLambda: (RowScope, Composer, Int) -> Unit = c_2.c(
        598337268, false
    ) { scope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 81) != 16 || !composer.k()) {
            // Tracing wraps the body only when J() is true, so the start and end calls stay
            // paired.
            if (ComposerKt.J()) ComposerKt.traceEventStart(
                598337268,
                changed,
                -1,
                "com.dratetia.brisabex.feature_chatbot.presentation.ui.ComposableSingletons\$NoNetworkAlertDialogKt.lambda-1.<anonymous> (NoNetworkAlertDialog.kt:36)"
            )
            TextKt.b(
                i_2.a(
                    R.string.ai_tutor_ok_button,
                    composer, 0
                ), null, b_2.a(
                    R.color.brisaBexOkButtonColor,
                    composer, 0
                ), 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null,
                composer, 0, 0, 131066
            )
            if (ComposerKt.J()) ComposerKt.R()
        } else {
            composer.N()
        }
    } as (RowScope, Composer, Int) -> Unit

    /**
     * Dialog title at text size 20.
     */
    val unavailableLambda: (Composer, Int) -> Unit = c_2.c(
        -1860458118, false
    ) { composer: Composer, changed: Int ->
        if ((changed and 11) == 2 && composer.k()) {
            composer.N()
        } else {
            if (ComposerKt.J()) ComposerKt.traceEventStart(
                -1860458118,
                changed,
                -1,
                "com.dratetia.brisabex.feature_chatbot.presentation.ui.ComposableSingletons\$NoNetworkAlertDialogKt.lambda-2.<anonymous> (NoNetworkAlertDialog.kt:22)"
            )
            TextKt.b(
                i_2.a(
                    R.string.ai_tutor_unavailable_offline,
                    composer, 0
                ), null, 0, w_2.f(20), null, b0_2.c.a(),
                l_2.c.a(), 0, null, null, 0, 0, false, 0, 0, null, null, composer,
                199680, 0, 130966
            )
            if (ComposerKt.J()) ComposerKt.R()
        }
    } as (Composer, Int) -> Unit

    /**
     * Dialog message at text size 16.
     */
    val checkInternetLambda: (Composer, Int) -> Unit = c_2.c(
        283026043, false
    ) { composer: Composer, changed: Int ->
        if ((11 and changed) != 2 || !composer.k()) {
            if (ComposerKt.J()) ComposerKt.traceEventStart(
                283026043,
                changed,
                -1,
                "com.dratetia.brisabex.feature_chatbot.presentation.ui.ComposableSingletons\$NoNetworkAlertDialogKt.lambda-3.<anonymous> (NoNetworkAlertDialog.kt:25)"
            )
            TextKt.b(
                i_2.a(
                    R.string.ai_tutor_check_internet_connection,
                    composer, 0
                ), null,
                u1_2.b.a(),
                w_2.f(16), null, null, l_2.c.a(), 0,
                null, null, 0,
                0, false, 0, 0, null, null, composer, 3456, 0,
                130994
            )
            if (ComposerKt.J()) ComposerKt.R()
        } else {
            composer.N()
        }
    } as (Composer, Int) -> Unit

}
