/*
 * Declares callbacks for refreshing content and handling a dismissal.
 */
package app.callbacks

interface Refreshable {
    fun onRefresh()
    fun onDismiss()
}
