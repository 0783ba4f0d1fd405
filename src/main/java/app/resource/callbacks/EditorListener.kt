/*
 * Callback contract through which an editor reports closing, cancelling and entered text.
 */
package app.resource.callbacks

interface EditorListener {
    fun onClose()
    fun onCancel()
    fun onInput(input: String?)
}
