/*
 * Holds a shared snackbar renderer that draws each SnackbarData with background, content and
 * action colors read from app color resources.
 */
package app.chathistory.ui

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.dratetia.brisabex.R

object ChatHistoryComposables {

    @JvmField
    val snackbarContent: @Composable (SnackbarData) -> Unit = { snackBarData ->
        Snackbar(
            snackBarData,
            backgroundColor = colorResource(R.color.snackbar_bg_color),
            contentColor = colorResource(R.color.snackbar_content_color),
            actionColor = colorResource(R.color.snackbar_action_color)
        )
    }

}
