/*
 * Reads an MCQ asset and a channel id from the saved state and, once both are present, fetches
 * that asset's solution from the repository when the view model is created. It publishes a loading
 * state first, then a state that joins the asset's id, question and answer with the fetched
 * solution as text. Screens observe only the read-only flow.
 */
package com.melvivik.sdk.channels.main.features.asset.mcqSolution

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.network.services.channels.McqSolutionRepositoryImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class McqSolutionViewModel(
    private val mcqSolutionRepositoryImpl: McqSolutionRepositoryImpl,
    savedStateHandle: SavedStateHandle

) : ViewModel(), DefaultLifecycleObserver {
    /**
     * A missing key yields null, but a stored value of another type makes the cast throw
     * ClassCastException.
     */
    private val asset = savedStateHandle["MCQ_ASSET_DATA"] as AiMcqData?
    private val channelId = savedStateHandle["CHANNEL_ID"] as String?

    private val _state = MutableStateFlow(McqSolutionState())

    val state: StateFlow<McqSolutionState> = _state

    init {
        if (asset != null) {

            // Loading runs just once per view model instance; without an asset the state keeps its
            // defaults.
            loadMcq(asset, channelId)
        }
    }

    private fun loadMcq(asset: AiMcqData, channelId: String?) {
        viewModelScope.launch {
            // With no channel id nothing is fetched and the state stays at its default.
            if (channelId != null) {
                _state.value = McqSolutionState(
                    isLoading = true
                )

                val mcqSolution = mcqSolutionRepositoryImpl.getMcqSolution(
                    channelId,
                    asset.assetId
                )

                val mcqDisplayData = AiMcqData(
                    asset.assetId,
                    asset.question,
                    asset.answer,
                    mcqSolution.toString()
                )

                // Positional arguments: loading is cleared and the display data is attached.
                _state.value = McqSolutionState(
                    false,
                    mcqDisplayData
                )
            }
        }
    }
}
