/*
 * Holds a flag any code can read but only this object can set, beside a private Boolean event
 * flow.
 */
package app.chat.format

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object ConnectivityState {
    private val events = MutableSharedFlow<Boolean>()
    private val sharedEvents: SharedFlow<Boolean> = events

    var connected = false
        private set
}
