package app.callback

/** Told when the audiobook player's car-mode button is tapped (DLEMojoAudioPlayerView). */
interface VoiceInteractionEventListener {
    fun onEnterCarMode()
}
