package app.util2

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * Returns true if the Context is considered **active / alive**.
 *
 * Null:
 *   Never alive.
 *
 * Application:
 *   Always alive.
 *
 * Activity / FragmentActivity:
 *   Alive only if not destroyed.
 */
fun Context?.isAlive(): Boolean {
    if (this == null) return false

    // Application context is always alive.
    if (this is Application) return true

    // Checked after Application, so only Activity subclasses reach the isDestroyed checks; any
    // other Context type counts as alive.
    return when (this) {
        is FragmentActivity -> !this.isDestroyed
        is Activity -> !this.isDestroyed
        else -> true // Unknown context type – default safe
    }
}
