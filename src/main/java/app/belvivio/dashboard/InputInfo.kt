/*
 * Immutable snapshot of dashboard counts, mastery and view mode.
 */
package app.belvivio.dashboard

data class InputInfo(val allItemCount: Int = 0, val favoritesCount: Int = 0, val mastery: Float = -1f, val viewMode: Int = 0)
