/*
 * Holds composable lambdas for the practice asset screen: a styled snackbar, the screen bound to a
 * view model, and the error view. Because they live in an object, each lambda is created once and
 * shared by every caller.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarBackgroundColorDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarTextColor
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetViewModel

internal object ComposableSingletonsChannelPracticeAssetScreenKt {
    /**
     * Draws the snackbar data with 28 dp padding, full width, 8 dp rounded corners and the dark
     * snackbar colors.
     */
    val lambda1: @Composable (SnackbarData) -> Unit = { snackbarData ->
        Snackbar(
            snackbarData,
            Modifier
                .padding(28.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = snackBarBackgroundColorDark,
            contentColor = snackBarTextColor
        )
    }
    /**
     * Gets the view model from the current ViewModelStoreOwner instead of taking it as a
     * parameter.
     */
    val lambda2: @Composable () -> Unit = {
        ChannelPracticeAssetScreen(viewModel<ChannelPracticeAssetViewModel>())
    }
    val lambda3: @Composable () -> Unit = {
        PracticeError(Modifier)
    }
}
