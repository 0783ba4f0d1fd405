/*
 * Lays out a screen as a vertical column of top bar, content and bottom bar, and passes the
 * content slot the shared pieces it needs: a sizing modifier, empty padding, a snackbar host, a
 * modal bottom sheet state and a mutable holder for the sheet body. The content lambda decides
 * what the sheet shows by writing into that holder, while this composable creates and remembers
 * the state.
 */
package com.melvivik.sdk.channels.main.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BaseScreen(
    topBar: @Composable () -> Unit,
    content: @Composable ((Modifier, PaddingValues, SnackbarHostState, ModalBottomSheetState, MutableState<(@Composable ColumnScope.() -> Unit)?>) -> Unit),
    bottomBar: @Composable () -> Unit
) {
    // Only the snackbar host of this scaffold state is used, and it goes to the content below.
    val snackBarScaffoldState = rememberScaffoldState(snackbarHostState = SnackbarHostState())
    // The sheet starts hidden, and skipping the half-expanded state means it moves straight
    // between hidden and fully expanded.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // Content shown in the bottom sheet, set by the screen content
    val audioClickCallback = remember {
        // Null means no sheet body has been set yet, and remember keeps this holder across
        // recompositions so writes from the content survive.
        mutableStateOf<(@Composable ColumnScope.() -> Unit)?>(null)
    }
    Column {
        topBar()
        // The modifier gives the content at least 100 dp of height at full width, and
        // PaddingValues() is zero padding.
        content(
            Modifier
                .heightIn(min = 100.dp)
                .fillMaxWidth(),
            PaddingValues(),
            snackBarScaffoldState.snackbarHostState,
            sheetState,
            audioClickCallback
        )
        bottomBar()
    }
}
