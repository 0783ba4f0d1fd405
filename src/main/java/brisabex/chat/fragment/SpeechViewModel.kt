/*
 * Wraps a cloud speech service for a chat screen: it turns speech into text and reads replies
 * aloud, and reports results through LiveData. The config, recognizer and synthesizer are built
 * once in init and shared by every later call. Recognized phrases flow from the recognizer's event
 * callback into a single-shot event. Each speak method raises the loading flag before synthesis
 * and lowers it when the audio completes or the call throws. SDK futures are awaited with get() on
 * an IO coroutine scope, and onCleared stops both engines before closing the shared config.
 */
package brisabex.chat.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.brisabex.BrisaBexManager
import app.chat.format.SingleLiveEvent
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeechViewModel : ViewModel() {
    private val serviceRegion = "eastus2"
    private lateinit var speechConfig: SpeechConfig
    private lateinit var recognizer: SpeechRecognizer
    private lateinit var synthesizer: SpeechSynthesizer
    /**
     * A single-shot event, so each recognized phrase reaches an observer once; an empty string is
     * posted when recognition starts or stops.
     */
    private val recognizedText = SingleLiveEvent<String>()
    private val loading = MutableLiveData<Boolean>()
    private val speakingVisible = MutableLiveData<Boolean>()
    private val listeningVisible = MutableLiveData<Boolean>()
    private var muted = false
    private var recognizing = false
    /**
     * This scope is never cancelled here, so the jobs that releaseResources launches from
     * onCleared still run after the ViewModel is cleared.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    // Number of chunks spoken so far versus the number expected by speak()
    private var completedCount = 0
    /**
     * Each speak call sets this value, and it returns to 0 on the final completion or in
     * stopSpeaking; both counters are changed only while holding this object's monitor.
     */
    private var totalChunks = 0

    init {
        initSpeech()
    }

    private fun initSpeech() {
        val audioKey = BrisaBexManager.getAuthListener()?.audioKey
        // Speech services are only set up when an audio key is available
        if (audioKey.isNullOrEmpty()) return
        speechConfig = SpeechConfig.fromSubscription(BrisaBexManager.getAuthListener()?.audioKey, serviceRegion)
        val selectedVoice = "en-US-JennyNeural"
        speechConfig.speechSynthesisVoiceName = selectedVoice
        recognizer = SpeechRecognizer(speechConfig)
        // The callback runs off the main thread, so postValue is used; results with any other
        // reason, such as no match, are dropped.
        recognizer.recognized.addEventListener { _, args ->
            if (args.result.reason == ResultReason.RecognizedSpeech) {
                val text = args.result.text
                recognizedText.postValue(text)
            }
        }
        synthesizer = SpeechSynthesizer(speechConfig)
    }

    private fun releaseResources() {
        // The recognizer and synthesizer stop in parallel, and the third job waits for both so
        // speechConfig is closed only after the objects built from it.
        val recognizerJob = scope.launch {
            try {
                withContext(Dispatchers.IO) { recognizer.stopContinuousRecognitionAsync().get() }
                recognizer.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val synthesizerJob = scope.launch {
            try {
                withContext(Dispatchers.IO) { synthesizer.StopSpeakingAsync().get() }
                synthesizer.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        scope.launch {
            try {
                recognizerJob.join()
                synthesizerJob.join()
                speechConfig.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCleared() {
        releaseResources()
        super.onCleared()
    }

    fun getRecognizedText(): LiveData<String> = recognizedText

    fun getLoading(): LiveData<Boolean> = loading

    /**
     * Before any speak call the value is null, which counts as not loading.
     */
    fun isLoading(): Boolean = loading.value == true

    fun getListeningVisible(): LiveData<Boolean> = listeningVisible

    fun setMuted(value: Boolean) { muted = value }

    /**
     * Uses setValue, so this setter and setSpeakingVisible must be called on the main thread.
     */
    fun setListeningVisible(value: Boolean) { listeningVisible.value = value }

    fun setSpeakingVisible(value: Boolean) { speakingVisible.value = value }

    fun isRecognizing(): Boolean = recognizing

    fun isMuted(): Boolean = muted

    /**
     * size is the number of chunks in one reply, and each call speaks one chunk. For example, with
     * size 3 and three calls, the third completion brings completedCount to 3, loading turns false
     * and both counters reset.
     */
    fun speak(text: String, size: Int) {
        loading.postValue(true)
        scope.launch {
            try {
                synchronized(this@SpeechViewModel) { totalChunks = size }
                val result = withContext(Dispatchers.IO) { synthesizer.SpeakTextAsync(text).get() }
                if (result.reason == ResultReason.SynthesizingAudioCompleted) {
                    synchronized(this@SpeechViewModel) {
                        completedCount++
                        // Loading ends once every expected chunk has been spoken
                        if (completedCount == totalChunks) {
                            loading.postValue(false)
                            completedCount = 0
                            totalChunks = 0
                        }
                    }
                }
            } catch (e: Exception) {
                loading.postValue(false)
            }
        }
    }

    /**
     * With enableDelay, loading stays true for 500 ms after the audio ends.
     */
    fun speakAfterDelay(text: String, enableDelay: Boolean) {
        loading.postValue(true)
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) { synthesizer.SpeakTextAsync(text).get() }
                if (result.reason == ResultReason.SynthesizingAudioCompleted) {
                    if (enableDelay) {
                        delay(500)
                    }
                    loading.postValue(false)
                }
            } catch (e: Exception) {
                loading.postValue(false)
            }
        }
    }

    /**
     * While isStreaming is true, a completion leaves loading raised for the later pieces; only a
     * call with false lowers it.
     */
    fun speakStreamingData(text: String, isStreaming: Boolean) {
        loading.postValue(true)
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) { synthesizer.SpeakTextAsync(text).get() }
                if (result.reason == ResultReason.SynthesizingAudioCompleted && !isStreaming) {
                    loading.postValue(false)
                }
            } catch (e: Exception) {
                loading.postValue(false)
            }
        }
    }

    /**
     * recognizing changes before the async start finishes, so isRecognizing reflects the last
     * request, not the SDK state.
     */
    fun startRecognition() {
        recognizedText.postValue("")
        recognizing = true
        scope.launch {
            try {
                withContext(Dispatchers.IO) { recognizer.startContinuousRecognitionAsync().get() }
            } catch (e: Exception) {
                recognizedText.postValue("")
            }
        }
    }

    fun stopRecognition() {
        recognizedText.postValue("")
        recognizing = false
        scope.launch {
            try {
                withContext(Dispatchers.IO) { recognizer.stopContinuousRecognitionAsync().get() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The counters reset before the stop, so a chunk that completes after this raises
     * completedCount to 1, which cannot match a total of 0.
     */
    fun stopSpeaking() {
        loading.postValue(false)
        scope.launch {
            try {
                synchronized(this@SpeechViewModel) {
                    completedCount = 0
                    totalChunks = 0
                }
                withContext(Dispatchers.IO) { synthesizer.StopSpeakingAsync().get() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
