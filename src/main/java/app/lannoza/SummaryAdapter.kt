/*
 * Lays out a quiz summary list as one header, one or two section headers, the terms and one
 * footer, and maps each position to a view type, a holder and a term. The constructor sorts the
 * callback's terms so successful ones come first. The fixed section-header positions and
 * getTermDef's index shift rely on that order, since both treat the first correctCount terms as
 * the correct ones.
 */
package app.lannoza

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import solmetia.TermDefAdapter2
import solmetia.TermDefView
import app.lannoza.LannoZaSummaryFragment.SummaryCallbacks

open class SummaryAdapter(private val correctCount: Int, private val totalCount: Int, private val feedbackResId: Int, val callback: SummaryCallbacks?) : TermDefAdapter2() {
    init {
        // Sorts the shared list in place, moving a failed term after a successful one; sortWith is
        // stable, so terms with equal outcomes keep their order.
        callback?.terms?.sortWith(Comparator { a, b ->
            val aFeedback = callback.feedbacks?.get(a.term.toString())?.isSuccessful()
            val bFeedback = callback.feedbacks?.get(b.term.toString())?.isSuccessful()
            if (aFeedback == bFeedback) {
                0
            } else if (aFeedback == false && bFeedback == true) { //Put successes first
                1
            } else {
                -1
            }
        })
    }

    open fun getSectionCount(): Int {
        // Both groups appear only when some but not all answers are correct.
        return if (correctCount == totalCount) 1 else if (correctCount == 0) 1 else 2
    }

    open fun getTermCount(): Int {
        return callback?.terms?.size ?: 0
    }

    override fun getItemCount(): Int {
        // For example 3 of 5 correct with 5 terms gives 1 + 2 + 5 + 1 = 9 items.
        return getHeaderCount() + getSectionCount() + getTermCount() + getFooterCount()
    }

    override fun getItemViewType(position: Int): Int {
        // With correctCount 3 and two sections, position 0 is the header, 1 and 5 are section
        // headers, 2–4 and 6–7 are terms (type 1), and 8 is the footer.
        return if (position < getHeaderCount()) {
            SUMMARY_HEADER
        } else if (position == getHeaderCount() || (getSectionCount() > 1 && position == getHeaderCount() + 1 + correctCount)) {
            //The section headers are fixed positions
            SECTION_HEADER
        } else if (position < getHeaderCount() + getSectionCount() + getTermCount()) {
            //Everything after those is actually the adapter items.
            1
        } else {
            SUMMARY_FOOTER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SummaryViewHolder) {
            holder.bindSummary(correctCount, totalCount, feedbackResId)
        } else if (holder is SectionHeaderHolder) {
            // The first section is titled correct only when there are correct answers. With none
            // correct the single section reads incorrect, and a second section always reads
            // incorrect.
            val titleRes = if (correctCount > 0 && position == getHeaderCount()) R.string.correct else R.string.incorrect
            holder.titleView.text = holder.titleView.context.getString(titleRes)
        } else if (holder is FeedbackViewHolder) {
            holder.updateButtonVisibility(callback?.isAllLearned() ?: false, callback?.shouldShowList() ?: true)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return if (viewType == SUMMARY_HEADER) {
            val v = LayoutInflater.from(context).inflate(R.layout.view_belvivio_summary_header, parent, false)
            SummaryViewHolder(v)
        } else if (viewType == SECTION_HEADER) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.view_termdef_section_header, parent, false)
            SectionHeaderHolder(v)
        } else if (viewType == SUMMARY_FOOTER) {
            val v = LayoutInflater.from(context).inflate(R.layout.view_belvivio_summary_footer, parent, false)
            FeedbackViewHolder(v, callback)
        } else {
            // Term rows of type 1 fall through to the base adapter.
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun bindTermDef(position: Int, view: TermDefView, termDef: TermDef?) {
        super.bindTermDef(position, view, termDef)
        val term = termDef?.term.toString()
        callback?.feedbacks?.get(term)

        // Term views report to the callback's host, or to nothing when there is no callback.
        view.listener = callback?.host
    }

    override fun getHeaderCount(): Int { return 1 }

    open fun getFooterCount(): Int { return 1 }

    override fun getTermDef(position: Int): TermDef? {
        var termDefIndex = position
        // Positions up to correctCount drop one slot and later ones drop two, which skips the
        // second section header. With correctCount 3, position 3 gives index 2 and position 5
        // gives 3. With no correct answers every position drops one.
        if (correctCount == 0 || termDefIndex <= correctCount) {
            termDefIndex-- //Subtract the header
        } else if ( termDefIndex > correctCount) {
            termDefIndex -= 2 //Subtract the header and the "Correct" section header.
        }
        return callback?.terms?.get(termDefIndex)
    }

    class SectionHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.termdef_header)
    }

    companion object {
        /**
         * MatchingSummaryAdapter compares viewType with a literal 0, so it relies on this value;
         * term rows use type 1.
         */
        private const val SUMMARY_HEADER = 0
        private const val SECTION_HEADER = 4
        internal const val SUMMARY_FOOTER = 2
    }
}
