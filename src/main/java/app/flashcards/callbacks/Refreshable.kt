/*
 * Declares a callback contract with one refresh operation for implementers.
 */
package app.flashcards.callbacks

interface Refreshable {
    fun refresh()
}
