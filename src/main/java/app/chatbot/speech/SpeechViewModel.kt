/*
 * Runs continuous speech recognition with a cloud speech SDK and exposes the latest recognized
 * phrase as Compose state and the running status as a flow. Setup happens once at construction,
 * and only when an auth listener supplies a non-empty audio key. Start and stop run on an IO
 * coroutine scope and block there on the SDK futures.
 */
package app.chatbot.speech

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.brisabex.BrisaBexManager
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeechViewModel : ViewModel() {
    //Voice
    private lateinit var speechConfig: SpeechConfig
    private val serviceRegion = "eastus2"
    private lateinit var speechRecognizer: SpeechRecognizer
    private val _text = mutableStateOf("")
    val text: State<String> = _text
    /**
     * Starts true and flips only after the SDK's start or stop future completes, so it trails the
     * actual recognizer state.
     */
    val isStopped = MutableStateFlow(true)
    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        initRecognizer()
    }

    /**
     * If either early return is taken, both lateinit fields stay unset, and later start or stop
     * calls throw inside their try blocks; the exception is only printed.
     */
    private fun initRecognizer() {
        if (!BrisaBexManager.hasAuthListener())
            return
        val subscriptionKey = BrisaBexManager.getAuthListener()?.audioKey ?: ""
        if (subscriptionKey.isEmpty())
            return
        speechConfig = SpeechConfig.fromSubscription(subscriptionKey, serviceRegion)
        speechRecognizer = SpeechRecognizer(speechConfig)
        // Only final phrases are handled, and each one replaces the text instead of appending, so
        // after "hello" then "world" the state holds just "world".
        speechRecognizer.recognized.addEventListener { _, args ->
            if (args.result.reason == ResultReason.RecognizedSpeech) {
                val result = args.result
                _text.value = result.text
            }
        }
    }

    fun onClear() {
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    speechRecognizer.stopContinuousRecognitionAsync().get()
                }
                // Closing waits until the stop future completes, and the recognizer is closed
                // before the config it was built from.
                speechRecognizer.close()
                speechConfig.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun startRecognition() {
        scope.launch {
            try {
                // The start is awaited, so isStopped turns false only once recognition has begun.
                speechRecognizer.startContinuousRecognitionAsync().get()
                isStopped.value = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stopRecognition() {
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    speechRecognizer.stopContinuousRecognitionAsync().get()
                }
                isStopped.value = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCleared() {
        // The scope is not tied to the view model, so this shutdown still runs after clearing, and
        // it may finish after onCleared returns.
        onClear()
        super.onCleared()
    }
}
