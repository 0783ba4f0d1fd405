/*
 * Pairs an optional BaseUiState with the DpOffset where the export menu is placed.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.state_holder

import androidx.compose.ui.unit.DpOffset

data class ExportMenuUiState(
    val state: BaseUiState? = null,
    val offsetXY: DpOffset,
)
