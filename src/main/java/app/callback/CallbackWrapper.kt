/*
 * Forwards invokeCallback to the wrapped listener, and does nothing when it is null.
 */
package app.callback

open class CallbackWrapper(
    private val callback: VoiceInteractionEventListener? = null
) : VoiceInteractionEventListener {

    override fun invokeCallback() {
        callback?.invokeCallback()
    }
}
