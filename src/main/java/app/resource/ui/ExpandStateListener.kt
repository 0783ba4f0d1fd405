/*
 * Callback contract for expand-state changes, intent launches and results, and refreshes.
 */
package app.resource.ui

import android.content.Intent

interface ExpandStateListener {
    fun onExpandStateChanged(isExpand: Boolean = false)
    fun onStartIntent(intent: Intent)
    fun onResultIntent(intent: Intent)
    fun onRefresh()
}
