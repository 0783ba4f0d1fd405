/*
 * Shows each row of VocabData.tableData as one spannable sentence in a RecyclerView, with
 * drag-and-drop enabled when the screen is a live attempt. setData supplies the data, the card
 * position tag, the drag callbacks and the attempt mode, then refreshes the list. Because those
 * fields are lateinit, setData must run before the list asks for its item count. Row views are
 * inflated through a context wrapped with the assessment theme style, while span rendering uses
 * the plain context. Each bind rebuilds the row's text view from scratch.
 */
package vocab.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import app.assessment.display.QuestionContentHelper
import assessment.dragdrop.DragCallbacks
import assessment.dragdrop.DragEventHandler
import assessment.ui2.LinkTouchMethod
import assessment.ui2.QuestionTextRenderer
import assessment.ui2.SpanTextBuilder
import assessment.ui2.ThemeState
import com.dratetia.assessment.R
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.vocab.models.VocabData

class VocabListAdapter(private val context: Context) : RecyclerView.Adapter<VocabListAdapter.SentenceViewHolder>() {
    private lateinit var vocabData: VocabData
    private lateinit var cardPositionData: CardPositionData
    private lateinit var listener: DragCallbacks
    private var previousAttempts = false
    private val themedContext: Context


    init {
        // Rows are inflated with the assessment theme style.
        themedContext = ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
    }

    override fun getItemCount(): Int {
        val phraseDataList = vocabData.tableData
        return phraseDataList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceViewHolder {
        val inflater = LayoutInflater.from(themedContext)
        val contentView = inflater.inflate(R.layout.vocab_list_item, parent, false)
        return SentenceViewHolder(contentView)
    }

    override fun onBindViewHolder(holder: SentenceViewHolder, position: Int) {
        // If the table data is null, binding returns before the layout is cleared, so a recycled
        // holder keeps its old content.
        val phraseDataList = vocabData.tableData ?: return
        holder.sentenceLayout.removeAllViews()
        var builder = SpanTextBuilder()
        val phraseDataArray = phraseDataList[position]
        // An empty row keeps the fresh, unfilled builder created above.
        if (!phraseDataArray.isEmpty()) {
            // The renderer is shared, so its context is reset here before each row is rendered.
            // The feedback map, the feedback switch state and the clickable span's question id
            // (which may be null) shape the resulting spans.
            QuestionTextRenderer.getShared().setContext(context)
            val spanTextBuilder: SpanTextBuilder = QuestionTextRenderer.getShared().renderCellItemsWithContext(context,
                phraseDataArray, QuestionContentHelper.getPrimaryTextColorRes(),
                vocabData.quizFeedBackHashMap, vocabData.isFeedbackSwitchChecked,
                vocabData.clickableSpanEvent?.questionId)
            builder = spanTextBuilder
        }
        val inflater = LayoutInflater.from(themedContext)
        // A new text view is inflated on every bind because the layout was cleared above. Every
        // row's view gets the same id and is tagged with the same cardPositionData object.
        val cellTextView = inflater.inflate(R.layout.vocab_sentence_text_view, null) as TextView
        cellTextView.setId(R.id.vocabSentenceTextView)
        cellTextView.setText(builder.build(), TextView.BufferType.SPANNABLE)
        cellTextView.tag = cardPositionData

        // set movement method for text view
        // and handle drag n drop if current attempt activity
        if (!previousAttempts) {
            cellTextView.movementMethod = LinkTouchMethod.obtain()
            // Drag events on the text go to a handler that reports to the callbacks given in
            // setData; previous-attempt rows never get a drag listener.
            val dragEventHandler = DragEventHandler(listener, context!!)
            cellTextView.setOnDragListener(dragEventHandler)
        } else {
            // for previous attempts the movement method is set only when answered
            if (vocabData.isAnswered) {
                cellTextView.setMovementMethod(LinkTouchMethod.obtain())
            }
        }
        holder.sentenceLayout.addView(cellTextView)
        // The separator shows below every row but the last: with three rows, positions 0 and 1
        // show it and position 2 hides it.
        if (position < phraseDataList.size - 1) {
            holder.separator.visibility = View.VISIBLE
        } else {
            holder.separator.visibility = View.GONE
        }
    }


    fun setData(vocabData: VocabData, cardPositionData: CardPositionData, listener: DragCallbacks, isPreviousAttemptsActivity: Boolean) {
        this.vocabData = vocabData
        this.cardPositionData = cardPositionData;
        this.listener = listener;
        this.previousAttempts = isPreviousAttemptsActivity
        notifyDataSetChanged()
    }

    inner class SentenceViewHolder
    internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sentenceLayout: RelativeLayout = itemView.findViewById(R.id.sentenceLayout)
        val separator: View = itemView.findViewById(R.id.separator)
    }
}
