/*
 * Holds the screen state, whose defaults mean loading with no data and no error.
 */
package com.melvivik.sdk.channels.main.features.asset.mcqSolution

import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData

data class McqSolutionState(
    val isLoading: Boolean = true,
    val data: AiMcqData? = null,
    val error: Throwable? = null
)
