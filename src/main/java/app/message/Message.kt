/*
 * Builds UI messages only through the factory, so each one is either an alert or a toast.
 */
package app.message

/**
 * Alerts set only alertType and toasts set only description, so hint stays null in both.
 */
data class Message private constructor(val type: MessageType, val hint: String? = null, val description: String? = null, val alertType: ErrorType? = null) {
    companion object Factory {
        fun createAlert(alertType: ErrorType): Message {
            return Message(MessageType.ALERT, alertType = alertType)
        }

        fun createToast(msg: String): Message {
            return Message(MessageType.TOAST, description = msg)
        }
    }
}
