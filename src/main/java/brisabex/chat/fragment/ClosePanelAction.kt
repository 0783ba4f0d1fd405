package brisabex.chat.fragment

import androidx.lifecycle.ViewModel
import app.chatbot.speech.SpeechViewModel

/**
 * Keeps the speech view model handed over by the UI. When the flag is true it stops the speech SDK output,
 * reports the audio player change and skips to the next audio book item; otherwise it pauses the audio book.
 * The audio book is only touched when its callback reports true.
 */
internal class ClosePanelAction (private val fragment: BrisaBexFragment) :
    Function2<Boolean, ViewModel, Unit> {
    override fun invoke(isFromRelaunch: Boolean, viewmodel: ViewModel) {

        // Any other ViewModel type leaves the stored speech view model unchanged.
        if (viewmodel is SpeechViewModel) {
            fragment.speechViewModel = viewmodel
        }

        if (isFromRelaunch) {
            fragment.speechSdkViewModel?.run {
                if (isLoading()) {
                    stopSpeaking()
                }
            }
            // This is sent with null on every relaunch close, whether or not anything was playing.
            fragment.brisaBexTelemetryCallback?.onAudioPlayerChangeListenerEvent(null)

            fragment.audioBookCallback?.run {
                // Comparing with true means a null or false result leaves the audio book alone.
                if (isBuffering() == true) {
                    skipToNext()
                }
            }
        } else {
            fragment.audioBookCallback?.run {
                if (isBuffering() == true) {
                    pausePlayback()
                }
            }
        }
    }
}
