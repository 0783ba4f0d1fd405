package app.audiobook

import android.content.Context
import android.content.pm.PackageManager

/**
 * The reader's audiobook facade, one per process (part R4 holds the rest of its callers; this
 * holds the members that the built callers use so far).
 */
class AudioBookManager private constructor() {

    /**
     * Audiobooks play only on a device with an audio output.
     */
    fun isDeviceSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)

    /** Told when an audiobook request fails on an expired token, so the token is refetched. */
    var audioBookErrorListener: TokenRefreshListener? = null
        private set

    fun setAudioBookErrorListener(listener: TokenRefreshListener): AudioBookManager {
        audioBookErrorListener = listener
        return this
    }

    /**
     * One analytics event of the reader: its parameters and the action type it is reported with.
     */
    class EventInfo(val parameters: HashMap<String, String>, val actionType: String = "")

    companion object {
        @Volatile
        private var manager: AudioBookManager? = null

        @JvmStatic
        fun getInstance(): AudioBookManager =
            manager ?: synchronized(this) { manager ?: AudioBookManager().also { manager = it } }
    }
}
