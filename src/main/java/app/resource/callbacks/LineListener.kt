/*
 * Callback that is told which line number the user picked.
 */
package app.resource.callbacks

interface LineListener {

    fun onLineSelected(lineNumber: Int)
}
