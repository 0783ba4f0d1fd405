package app.callback

/**
 * Told when the audiobook player's car-mode button is tapped (DLEMojoAudioPlayerView calls
 * onEnterCarMode; CallbackWrapper hands invokeCallback on): one call under both names.
 */
interface VoiceInteractionEventListener {
    fun invokeCallback()

    fun onEnterCarMode() = invokeCallback()
}
