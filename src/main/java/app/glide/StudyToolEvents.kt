/*
 * Process-wide relay between study tool UI and whatever registers a listener. Each notify call
 * invokes the single listener currently set, and emitIfRequested pushes a Unit signal to
 * toolEvents collectors.
 */
package app.glide

import com.dratetia.aquila.common.data.AiStudyToolInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object StudyToolEvents {
    /** The singleton itself, as its callers name it (StudyToolEvents.instance.set...). */
    val instance: StudyToolEvents = this

    /**
     * Setting a listener replaces the previous one; notifying with no listener set does nothing.
     */
    private var aiStudyToolTapListener: ((AiStudyToolInfo?) -> Unit)? = null
    private var downloadTapListener: ((String, String, String, String, Long) -> Unit)? = null
    private val eventFlow = MutableSharedFlow<Unit>()
    val toolEvents: SharedFlow<Unit> = eventFlow

    fun notifyAiStudyToolTap(aiStudyToolInfo: AiStudyToolInfo?) {
        aiStudyToolTapListener?.invoke(aiStudyToolInfo)
    }

    /**
     * With no replay or buffer configured, emit suspends until current collectors take the value,
     * and the value is dropped when none are collecting; passing false skips emitting.
     */
    suspend fun emitIfRequested(shouldEmit: Boolean = true) {
        if (shouldEmit) {
            eventFlow.emit(Unit)
        }
    }

    fun setAiStudyToolTapListener(aiStudyToolTap: (AiStudyToolInfo?) -> Unit) {
        this.aiStudyToolTapListener = aiStudyToolTap
    }

    fun setDownloadTapListener(downloadTap: (String, String, String, String, Long) -> Unit) {
        this.downloadTapListener = downloadTap
    }

    fun notifyDownloadTap(url: String, userAgent: String, contentDisposition: String, mimeType: String, contentLength: Long) {
        downloadTapListener?.invoke(url, userAgent, contentDisposition, mimeType, contentLength)
    }
}
