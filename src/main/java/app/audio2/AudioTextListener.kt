/*
 * Listener with four callbacks: close, text changed, text submitted, and an audio change keyed by
 * id with its URL and active flag.
 */
package app.audio2

interface AudioTextListener {
    fun onClose()
    fun onTextChanged(text: String)
    fun onTextSubmitted(text: String)
    fun onAudioChanged(id: String, audioUrl: String, isAudioActive: Boolean)
}
