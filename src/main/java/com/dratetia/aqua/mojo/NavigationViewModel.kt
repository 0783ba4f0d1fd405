/*
 * Passes back, refresh and search taps to collectors through shared flows. Each tap method emits
 * true in viewModelScope, and those coroutines stop when the view model is cleared.
 */
package com.dratetia.aqua.mojo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class NavigationViewModel(context: Application) : AndroidViewModel(context) {

    private val application = context
    /**
     * A default MutableSharedFlow keeps no replay, so a tap emitted while nothing collects is
     * dropped. The private setter lets only this class replace the flow.
     */
    var backFlow = MutableSharedFlow<Boolean>()
        private set
    var searchFlow = MutableSharedFlow<Boolean>()
        private set
    var refreshFlow = MutableSharedFlow<Boolean>()
        private set

    // Requests HomeActivity carries out: a sync, the support page (by launch type), the settings
    // tab, and error messages to show.
    val syncRequests = MutableSharedFlow<Boolean>()
    val supportRequests = MutableSharedFlow<String>()
    val settingsRequests = MutableSharedFlow<Boolean>()
    val errorMessages = MutableSharedFlow<String>()

    fun tapBackToHome() {
        viewModelScope.launch { backFlow.emit(true) }
    }

    fun tapRefresh() {
        viewModelScope.launch { refreshFlow.emit(true) }
    }

    fun tapSearch() {
        viewModelScope.launch { searchFlow.emit(true) }
    }

}
