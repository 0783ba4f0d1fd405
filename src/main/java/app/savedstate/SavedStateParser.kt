/*
 * Builds ViewModel creation extras from a saved-state bundle, putting the bundle in as the default
 * arguments and the owner in as both the store owner and the saved-state registry owner.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.savedstate.SavedStateRegistryOwner

object SavedStateParser {
    fun parseFromBundle(savedInstanceState: Bundle, viewModelStoreOwner: ViewModelStoreOwner): CreationExtras? {
        // An empty bundle gives null and no extras.
        if (savedInstanceState.keySet().isEmpty()) {
            return null
        }
        // If the owner is not also a SavedStateRegistryOwner, the cast throws, and runCatching
        // turns that into null.
        return runCatching {
            MutableCreationExtras().apply {
                set(DEFAULT_ARGS_KEY, savedInstanceState)
                set(VIEW_MODEL_STORE_OWNER_KEY, viewModelStoreOwner)
                set(SAVED_STATE_REGISTRY_OWNER_KEY, viewModelStoreOwner as SavedStateRegistryOwner)
            }
        }.getOrNull()
    }
}
