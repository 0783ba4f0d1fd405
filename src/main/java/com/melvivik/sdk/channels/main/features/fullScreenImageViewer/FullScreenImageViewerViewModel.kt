/*
 * Holds the viewer's UI state and a one-way stream of one-off events. The state starts as Loading
 * and becomes Ready once init supplies the data's uri and url. OnClose actions become a Close
 * event, which the hosting screen collects to close itself.
 */
package com.melvivik.sdk.channels.main.features.fullScreenImageViewer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.compose.FullScreenImageViewerAction
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.compose.FullScreenImageViewerEvent
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.compose.FullScreenImageViewerState
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class FullScreenImageViewerViewModel : ViewModel(), DefaultLifecycleObserver {

    private val _state = MutableStateFlow<FullScreenImageViewerState>(FullScreenImageViewerState.Loading)

    /**
     * The default capacity is rendezvous, so send suspends until a collector takes the event.
     * receiveAsFlow delivers each event to only one collector.
     */
    private val _events = Channel<FullScreenImageViewerEvent>()
    val events = _events.receiveAsFlow()

    val state = _state.asStateFlow()

    fun init(data: FullScreenImageViewerData) {
        // MutableStateFlow.emit never suspends; calling init again replaces the Ready state with
        // the new data.
        viewModelScope.launch {
            _state.emit(
                FullScreenImageViewerState.Ready(
                    data.uri,
                    data.url
                )
            )
        }
    }

    fun onAction(action: FullScreenImageViewerAction) {
        // Only OnClose has an effect; every other action falls into the empty branch.
        when (action) {
            // The send runs in a coroutine because it suspends until the activity's collector
            // receives the event.
            FullScreenImageViewerAction.OnClose -> viewModelScope.launch {
                _events.send(FullScreenImageViewerEvent.Close)
            }
            else -> {}
        }
    }
}
