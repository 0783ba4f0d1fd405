package app.compose.viewmodel

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.savedstate.SavedStateParser
import androidx.navigation.NavBackStackEntry

/**
 * Builds the creation extras from the owner's argument bundle when it has one,
 * otherwise from the owner's default extras, falling back to empty extras.
 */
@Composable
inline fun defaultCreationExtras(viewModelStoreOwner: ViewModelStoreOwner): CreationExtras {
    // The argument bundle is read twice; the safe call below still falls back to empty extras if
    // the second read returns null.
    return if (viewModelStoreOwner is NavBackStackEntry && viewModelStoreOwner.arguments != null) {
        val savedStateBundle = viewModelStoreOwner.arguments
        savedStateBundle?.let { bundle ->
            SavedStateParser.parseFromBundle(bundle, viewModelStoreOwner)
        } ?: CreationExtras.Empty
    } else {
        // Owners with neither a bundle nor a default factory get empty extras.
        if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            (viewModelStoreOwner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
