/*
 * Reports a clear-chat click to the fragment's telemetry callback, if one is set.
 */
package brisabex.chat.fragment

class ClearChatHandler(
    private val fragment: BrisaBexFragment
){

    fun onClearChat(){
        fragment.brisaBexTelemetryCallback?.onClearChatClickEvent()
    }
}
