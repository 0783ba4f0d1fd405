/*
 * Declares one callback for a delete-all request; the flag marks the past-version case.
 */
package app.search.callback

interface DeleteAllCallback {
    fun onDeleteAll(isPastVersionDeleteAll: Boolean)
}
