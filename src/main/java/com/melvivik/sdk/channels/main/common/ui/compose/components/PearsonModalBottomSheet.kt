/*
 * Shows caller content in a Material modal bottom sheet whose background, content color and scrim
 * are transparent, and calls onClose when the sheet is dismissed. Dismissal is caught two ways: a
 * back press while the sheet is visible, or the sheet state settling at Hidden. The default state
 * opens Expanded and skips the half-expanded stop.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.launch

@ExperimentalMaterialApi
@Composable
fun PearsonModalBottomSheet(
    onClose: () -> Unit,
    sheetState: ModalBottomSheetState =
        rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Expanded,
            skipHalfExpanded = true
        ),
    shape: Shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    shouldHideOnBackPress: Boolean = true,
    shiftingPadding: Dp = 16.dp,
    sheetGesturesEnabled: Boolean = true,
    content: @Composable (ColumnScope.() -> Unit)
) {
    val coroutineScope = rememberCoroutineScope()

    // Enabled only while the sheet is visible, so once it is hidden, back presses reach other
    // handlers.
    BackHandler(sheetState.isVisible) {
        coroutineScope.launch {
            // hide() suspends until the animation ends, so onClose runs after the sheet is gone;
            // when shouldHideOnBackPress is false, onClose runs with the sheet still shown.
            if (shouldHideOnBackPress) sheetState.hide()
            onClose()
        }
    }

    // closes the sheet once it became hidden, e.g. by swiping it down
    LaunchedEffect(sheetState.currentValue) {
        // A sheet state created as Hidden also calls onClose on first composition.
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            sheetState.hide()
            onClose()
        }
    }

    // The main content slot is empty, so this layout only hosts the sheet.
    ModalBottomSheetLayout(
        sheetContent = {
            content(this)
        },
        modifier = Modifier
            .padding(top = shiftingPadding),
        sheetState = sheetState,
        sheetShape = shape,
        sheetGesturesEnabled = sheetGesturesEnabled,
        sheetBackgroundColor = Color.Transparent,
        sheetContentColor = Color.Transparent,
        scrimColor = Color.Transparent
    ) {}
}
