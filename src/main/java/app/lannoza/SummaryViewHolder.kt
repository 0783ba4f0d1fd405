/*
 * Fills a summary row with a fixed status label, a title from the given string resource, and an
 * arc progress view that shows the percentage correct together with a formatted "correct of total"
 * text.
 */
package app.lannoza

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.widget.ArcProgressTextView

open class SummaryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val titleView   : TextView
    private val progressView: ArcProgressTextView
    private val statusView  : TextView

    init {
        titleView    = itemView.findViewById(R.id.title_message)
        progressView = itemView.findViewById(R.id.progress)
        statusView   = itemView.findViewById(R.id.status)
    }

    fun bindSummary(correctItemCount: Int, totalItemCount: Int, feedbackMessageResId: Int) {

        val context   = itemView.context
        val resources = context.resources

        statusView.text = resources.getText(R.string.belvivio_terms_correct)
        titleView.text  = resources.getString(feedbackMessageResId)

        // Integer division rounds down, so 2 of 3 gives 66. totalItemCount must not be zero,
        // because dividing by zero throws ArithmeticException.
        progressView.setProgress((100*correctItemCount)/totalItemCount)
        // The format string receives the correct count first and the total second.
        progressView.text = String.format(
                resources.getString(R.string.belvivio_prepare_summary_progress),
                correctItemCount, totalItemCount)
    }
}
