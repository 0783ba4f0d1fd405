package app.annotation.listener

import com.melvivik.vegareader.db.entities.Annotations

/**
 * Both methods default instantSync to false; shared-annotation updates need explicit opt-in.
 */
interface AnnotationStore {
    fun insertAnnotationOrBookmark(annotation: Annotations, instantSync: Boolean = false): Long?
    fun updateAnnotationOrBookmark(annotation: Annotations, instantSync: Boolean = false, allowSharedAnnotationUpdate: Boolean = false)
}
