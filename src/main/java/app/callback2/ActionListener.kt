/*
 * Declares a callback with a primary and a secondary action.
 */
package app.callback2

interface ActionListener {
    fun onPrimaryAction()
    fun onSecondaryAction()
}
