/*
 * Names the two kinds of Message that its factory builds.
 */
package app.message

enum class MessageType {
    ALERT,
    TOAST;

}
