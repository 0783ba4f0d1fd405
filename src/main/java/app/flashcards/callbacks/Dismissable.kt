/*
 * Declares a callback contract with one dismiss operation for implementers.
 */
package app.flashcards.callbacks

interface Dismissable {
    fun dismiss()
}
