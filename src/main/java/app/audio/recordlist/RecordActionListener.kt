/*
 * Callbacks a record list raises when a row expands or collapses, and when the user asks to delete
 * or upload a record.
 */
package app.audio.recordlist

import com.dratetia.assessment.audio.model.RecordInfo

interface RecordActionListener {
    fun onExpandedChanged(isExpand : Boolean)
    fun onDeleteRequested(recordInfo: RecordInfo?)
    fun onUploadRequested(recordInfo: RecordInfo?)
}
