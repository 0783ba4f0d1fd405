/*
 * Callback contract pairing an action handler with a cancel handler.
 */
package app.chat.format

interface ChatActionListener {
    fun onAction()
    fun onCancel()
}
