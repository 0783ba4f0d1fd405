/*
 * Declares the events a drag-and-drop host receives from DragEventHandler: drag start, movement
 * and entry, and drop outcomes. Drop payloads arrive already decoded into positions, bin names,
 * term text or question ids.
 */
package assessment.dragdrop

import android.view.View

interface DragCallbacks {
    fun onDragTagChanged(tag: String)
    fun onQuestionDropped(questionId: String)
    fun onBinDropped(bin: String)
    fun onDragStarted()
    fun onDragMoved(xPos: Int?, yPos: Int?)
    fun onDragOverView(xPos: Int?, yPos: Int?, view: View?)
    fun onDropped()
    fun onDropCancelled()
    fun onPositionDropped(position: Int)
    fun onTermDropped(termText: String, prevQuestionId: String)
    fun onDragEntered(tag: String)
    fun onSortingItemMoved(sourceBin: String, targetBin: String, indexValue: Int)
    fun onBinMoved(sourceBin: String, targetBin: String)
}
