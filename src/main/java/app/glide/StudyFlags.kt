/*
 * Process-wide holder for a Boolean flag, one ActivityCallbacks reference and a Boolean
 * SharedFlow; setCallback replaces the stored callback, which getCallback returns.
 */
package app.glide

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object StudyFlags {
    private var enabled: Boolean = false
    private var callback: ActivityCallbacks? = null
    private val flagFlow = MutableSharedFlow<Boolean>()
    /**
     * Exposed only as SharedFlow so collectors cannot emit.
     */
    private val flagStateFlow: SharedFlow<Boolean> = flagFlow

    fun getSubscriptionStore(): DocumentLoader? {
        return null
    }

    fun getFlagFlow(): SharedFlow<Boolean> {
        return flagStateFlow
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setCallback(cb: ActivityCallbacks?) {
        callback = cb
    }

    fun getCallback(): ActivityCallbacks? = callback
}
