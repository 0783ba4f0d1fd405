/*
 * Turns Android drag events on assessment views into DragCallbacks calls. onDrag switches on the
 * action. Enter and exit toggle the target's selected highlight, location reports screen
 * coordinates, and ended reports onDropped. A drop decodes the first clip item's text according to
 * which view id received it. The dropped flag persists across events and decides whether the
 * dragged view is made visible again.
 */
package assessment.dragdrop

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.DragEvent
import android.view.View
import android.widget.RelativeLayout
import app.util.RoundingUtils
import assessment.ui2.AddLogger
import com.dratetia.assessment.R

class DragEventHandler(
    private val listener: DragCallbacks,
    private val context: Context
) : View.OnDragListener {
    private val TAG: String = DragEventHandler::class.java.simpleName
    /**
     * Becomes true on the first ACTION_DROP; nothing in this class sets it back to false.
     */
    private var dropped = false
    private var parsedIndex = -1
    /**
     * Adds the view's visible top-left on screen to the event's view-relative position. For
     * example, a rect starting at (100, 300) with an event at (12.0, 40.0) gives (112, 340).
     */
    private fun computeDragPoint(item: View, event: DragEvent): Point {
        val dragRect = Rect()
        item.getGlobalVisibleRect(dragRect)
        val x = dragRect.left + RoundingUtils.roundToInt(event.x)
        val y = dragRect.top + RoundingUtils.roundToInt(event.y)
        return Point(x, y)
    }

    override fun onDrag(view: View, event: DragEvent): Boolean {

        when (event.action) {
            // Only drags labelled with one of these two names notify onDragStarted. Other drags
            // still return true, so this view keeps receiving their events.
            DragEvent.ACTION_DRAG_STARTED -> if (event.clipDescription != null) if (event.clipDescription?.label == "SortingAnswerListContainer" || event.clipDescription?.label == "MatchingViewBin") {

                listener.onDragStarted()
            }
            // The bottom sheet gets no highlight and no onDragEntered. The vocab sentence view
            // gets no highlight but still reports its tag.
            DragEvent.ACTION_DRAG_ENTERED -> if (view.id != R.id.bottomSheetLayout) {
                if (view.id != R.id.vocabSentenceTextView) {
                    view.background =
                        context.getDrawable(R.drawable.matching_table_content_box_selector)
                    view.isSelected = true
                }

                listener.onDragEntered(view.tag.toString())
            }
            DragEvent.ACTION_DRAG_EXITED -> if (view.id != R.id.vocabSentenceTextView && view.id != R.id.bottomSheetLayout
            ) {
                view.background =
                    context.getDrawable(R.drawable.matching_table_content_box_selector)
                view.isSelected = false
            }
            // Sent to every view that accepted the drag, whether or not a drop happened, so
            // onDropped can arrive once per listening view.
            DragEvent.ACTION_DRAG_ENDED -> {
                listener.onDropped()
                view.announceForAccessibility(context.getString(R.string.a11y_dropped))
            }
            DragEvent.ACTION_DROP -> {
                if (view.id != R.id.vocabSentenceTextView && view.id != R.id.bottomSheetLayout
                ) {
                    view.background =
                        context.getDrawable(R.drawable.matching_table_content_box_selector)
                    view.isSelected = false
                }
                dropped = true
                // Precondition: drags handled here carry the dragged View as their local state.
                val item = event.localState as View
                val id = view.id
                val viewTag = view.tag
                if (viewTag != null) {
                    listener.onDragTagChanged(viewTag.toString())
                }
                // A choice card dropped onto a choice card hides the target card.
                if (id == R.id.choiceCardView) {
                    if ((item as RelativeLayout).id == R.id.choiceCardView) view.visibility =
                        View.GONE
                } else if (id == R.id.matchingText || id == R.id.matchingAnswerContainer) {
                    val dropData = event.clipData.getItemAt(0).text.toString()
                    // Text containing "bin" in any case names the source bin. For example, "bin2"
                    // dropped on the view tagged "bin3" gives onBinMoved("bin2", "bin3"), while
                    // dropping it on "bin2" gives onDropCancelled.
                    if (dropData.contains("bin", true)) {
                        val toBin = view.tag.toString()
                        if (!dropData.contains(toBin, true)) {
                            listener.onBinMoved(dropData, toBin)
                        } else {
                            listener.onDropCancelled()
                        } // drop inside same bin
                    } else {
                        // Any other text must be an integer position; non-numeric text is logged
                        // and no position is reported.
                        try {
                            parsedIndex = dropData.toInt()
                        } catch (e: NumberFormatException) {
                            parsedIndex = -1
                            AddLogger.logError(TAG, e.toString())
                        }
                        if (parsedIndex != -1) {
                            listener.onPositionDropped(parsedIndex)
                        }
                    }

                } else if (id == R.id.sortingItemContainer) {
                    val dropData = event.clipData.getItemAt(0).text.toString()
                    if (dropData.contains("bin", true)) {
                        // for sorting dragged bin
                        val toBin = view.tag.toString()
                        // Bin items arrive as "text~position", so "binA~3" dropped on the view
                        // tagged "binB" gives onSortingItemMoved("binA", "binB", 3). Text without
                        // a "~" reports an empty item and -1. The part after "~" must be an
                        // integer.
                        val binArr = dropData.split("~")

                        if (binArr.isNotEmpty() && binArr.size > 1) {

                            val itemText = binArr[0]
                            val positionValue = binArr[1].toInt()
                            listener.onSortingItemMoved(itemText, toBin, positionValue)
                        } else {
                            listener.onSortingItemMoved("", toBin, -1)
                        }

                    } else {
                        try {
                            parsedIndex = dropData.toInt()
                        } catch (e: NumberFormatException) {
                            parsedIndex = -1
                            AddLogger.logError(TAG, e.toString())
                        }

                        if (parsedIndex != -1) {
                            listener.onPositionDropped(parsedIndex)
                        }
                    }
                } else if (id == R.id.vocabSentenceTextView) {

                    val dropData = event.clipData.getItemAt(0).text.toString()
                    val questionId = event.clipDescription.label.toString()
                    if (dropData.contains("vocab", true)) {
                        // The segment after the first "~" is the term, so "vocab~cell" gives
                        // onTermDropped("cell", label). Text without a "~" is ignored.
                        val vocabArr = dropData.split("~")
                        if (vocabArr.isNotEmpty() && vocabArr.size > 1) {
                            val answer = vocabArr[1]
                            listener.onTermDropped(answer, questionId)
                        }
                    } else {
                        try {
                            parsedIndex = dropData.toInt()
                        } catch (e: NumberFormatException) {
                            parsedIndex = -1
                            AddLogger.logError(TAG, e.toString())
                        }

                        if (parsedIndex != -1) {
                            listener.onPositionDropped(parsedIndex)
                        }
                    }
                } else if (id == R.id.bottomSheetLayout) {
                    val dropData = event.clipData.getItemAt(0).text.toString()
                    // Bin text goes whole to onBinDropped; any other drop reports the clip label
                    // as the question id.
                    if (dropData.contains("bin", true)) {
                        listener.onBinDropped(dropData)
                    } else {
                        val questionId = event.clipDescription.label.toString()
                        listener.onQuestionDropped(questionId)
                    }

                }
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // Screen coordinates go to onDragMoved for every target. Over the vocab sentence
                // view, onDragOverView first receives the view-relative coordinates and the view.
                val dragPoint = computeDragPoint(view, event)
                val x = dragPoint.x
                val y = dragPoint.y

                if (view.id != R.id.vocabSentenceTextView) {
                    listener.onDragMoved(x, y)
                } else {
                    if (view.id != R.id.bottomSheetLayout && view.id == R.id.vocabSentenceTextView) {
                        listener.onDragOverView(
                            event.x.toInt(), event.y.toInt(), view
                        )
                    }
                    listener.onDragMoved(x, y)
                }
                view.announceForAccessibility(context.getString(R.string.a11y_dragged))
            }
            else -> return false
        }
        // Until a drop has set dropped, every handled event makes the dragged view visible again.
        // Unhandled actions return false before reaching this point.
        if (!dropped && event.localState != null) {
            val item = event.localState as View
            item.visibility = View.VISIBLE
        }
        return true

    }
}
