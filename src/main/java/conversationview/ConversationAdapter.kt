/*
 * Renders a mixed list of untyped items as conversation comments, dividers, a question header or a
 * load-more button. getItemViewType picks a view type from each item's runtime class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the item to the
 * holder that can bind it. Taps on a comment's count or write-comment label pass that
 * ConversationItem to listener.openReply, and load-more taps pass the button's tag to
 * listener.showMessage. A LocalPlayback received through the header holder is stored on the
 * adapter and reused by later header binds, and nested reply lists share one view pool.
 */
package conversationview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.questionresponse.Pagination
import com.dratetia.assessment.citeassessment.model.table.PaginationContent
import com.dratetia.assessment.models.QuestionModel
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.view.MediaView

import app.assessment.display.QuestionContentHelper
import app.assessment.ui.FibFrViewHolder
import app.callbacks.PlaybackListener
import com.dratetia.aquila.media.audio.LocalPlayback
import app.writing.ConversationView

import assessment.ui2.AppHelper
import assessment.ui2.SpanTextBuilder
import assessment.ui2.ViewUtils2

import java.util.Date

class ConversationAdapter(
    context: Context,
    listener: ConversationView,
    val questionType: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these codes and onCreateViewHolder switches on them, with any code
     * other than 2, 3 or 4 inflating the comment layout.
     */
    companion object {
        const val VIEW_TYPE_COMMENT = 1
        const val VIEW_TYPE_DIVIDER = 2
        const val VIEW_TYPE_QUESTION_HEADER = 3
        const val VIEW_TYPE_LOAD_MORE = 4
    }

    /**
     * Null until setItems runs, so getItemCount reports 0 and onBindViewHolder binds nothing.
     */
    private var items: List<Any>? = null
    /**
     * Written only through QuestionViewHolder.setPlayback and read by bindQuestion, so headers
     * bound before a playback arrives don't get it until they are rebound.
     */
    private var localPlayback: LocalPlayback? = null
    private var context: Context? = context
    private var listener: ConversationView? = listener
    /**
     * A single pool shared by every nested reply list, so reply item views can be reused across
     * different comment rows.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Divider rows get a holder with no binding, because onBindViewHolder has no branch for them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FibFrViewHolder {
        return when (viewType) {
            VIEW_TYPE_DIVIDER -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.writing_view_divider_layout, parent, false)
                DividerViewHolder(view)
            }
            VIEW_TYPE_QUESTION_HEADER -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.writing_view_question_layout, parent, false)
                QuestionViewHolder(view)
            }
            VIEW_TYPE_LOAD_MORE -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.load_more_post_btn_layout, parent, false)
                LoadMoreViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.writing_view_conversation_comment_list_item, parent, false)
                CommentViewHolder(view)
            }
        }
    }

    /**
     * Keeps the caller's list reference and redraws every row, as there is no per-item diffing.
     */
    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Checks run in order, so a list of a String, a QuestionModel and a ConversationItem maps to
     * types 2, 3 and 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items?.get(position)
        return when (item) {
            is String -> VIEW_TYPE_DIVIDER
            is QuestionModel -> VIEW_TYPE_QUESTION_HEADER
            is Pagination -> VIEW_TYPE_LOAD_MORE
            else -> VIEW_TYPE_COMMENT
        }
    }

    /**
     * Dispatch is by holder class, so each holder's bind method must accept the item type that
     * getItemViewType assigned to it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items?.let {
            when (holder) {
                is CommentViewHolder -> holder.bindComment(it[position])
                is QuestionViewHolder -> holder.bindQuestion(it[position])
                is LoadMoreViewHolder -> holder.bindPagination(it[position])
            }
        }
    }

    private inner class DividerViewHolder(private val containerView: View) : FibFrViewHolder(containerView)

    inner class CommentViewHolder(val containerView: View) : FibFrViewHolder(containerView) {

        /**
         * Any item that is not a String, QuestionModel or Pagination lands here and must be a
         * ConversationItem, or the cast throws.
         */
        fun bindComment(model: Any) {

            val commentCountTv: TextView = containerView.findViewById(R.id.commentCount)
            val authorNameTv: TextView = containerView.findViewById(R.id.authorName)
            val commentTv: TextView = containerView.findViewById(R.id.comment)
            val writeCommentTv: TextView = containerView.findViewById(R.id.writeComment)
            val commentReceivedTimeTv: TextView = containerView.findViewById(R.id.commentReceivedTime)
            val commentList: RecyclerView = containerView.findViewById(R.id.conversationCommentListView)
            val divider: View = containerView.findViewById(R.id.divider)
            val item = model as ConversationItem
            commentCountTv.text = item.replyCount.toString()
            authorNameTv.text = item.authorName
            commentTv.text = item.content
            // The timestamp is treated as epoch milliseconds by Date and then shown relative to
            // now.
            commentReceivedTimeTv.text = AppHelper.getRelativeTime(context, Date(item.timestamp))
            val comments = item.replies
            // A fresh CommentAdapter is made for each bind, while the shared pool keeps its item
            // views.
            if (comments != null && comments.size > 0) {
                commentList.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

                // Lets the nested list lay out its first four replies in advance while its parent
                // row scrolls in.
                layoutManager.initialPrefetchItemCount = 4
                commentList.layoutManager = layoutManager
                context?.let {
                    val adapter = CommentAdapter(it)
                    commentList.adapter = adapter
                    commentList.setRecycledViewPool(recycledViewPool)
                    adapter.setItems(comments)
                }

            } else {
                commentList.visibility = View.GONE
                divider.visibility = View.GONE
            }
            // The spoken label is the visible text followed by the button word, so screen readers
            // announce it as a button.
            var description = writeCommentTv.text.toString() + context?.resources?.getString(R.string.text_button)
            writeCommentTv.contentDescription = description
            // The reply controls stay visible only for the two shared-writing question types,
            // matched case-insensitively, and are hidden for any other type.
            if (!"sharedwriting".equals(questionType, true) && !"sharedWritingInteraction".equals(questionType, true)) {
                writeCommentTv.visibility = View.GONE
                commentCountTv.visibility = View.GONE
            }
            // layoutPosition is read at tap time, so the click targets the row's current position,
            // not the one it had when bound.
            commentCountTv.setOnClickListener { onItemClick(layoutPosition) }
            writeCommentTv.setOnClickListener { onItemClick(layoutPosition) }
        }
    }

    /**
     * Only comment rows wire this, so the item at that position is expected to be a
     * ConversationItem.
     */
    private fun onItemClick(position: Int) {
        items?.let {
            val item = it[position] as ConversationItem
            listener?.openReply(item)
        }
    }

    /**
     * Implementing PlaybackListener lets the problem-statement view, which gets this holder as its
     * audio click listener, hand back a LocalPlayback.
     */
    inner class QuestionViewHolder(val containerView: View) : FibFrViewHolder(containerView), PlaybackListener {

        /**
         * Stored on the adapter rather than the holder, so every header bound afterwards reuses
         * the same playback, which is also passed to the listener.
         */
        override fun setPlayback(localPlayback: LocalPlayback) {
            this@ConversationAdapter.localPlayback = localPlayback
            this@ConversationAdapter.listener?.setPresenter(localPlayback)
        }

        /**
         * Seeking is accepted but has no effect here.
         */
        override fun seekTo(position: Int) {

        }

        fun bindQuestion(model: Any) {
            val q = model as QuestionModel
            val titleTv: TextView = containerView.findViewById(R.id.title)
            val problemStatementView: MediaView = containerView.findViewById(R.id.problemStatement)
            val instructorMessageTv: TextView = containerView.findViewById(R.id.instructorMessage)
            val pointsTextView: TextView = containerView.findViewById(R.id.pointsTitle)
            val instructorMessageToggleTv: TextView = containerView.findViewById(R.id.instructorMessageToggle)
            val questionSeparatorView: View = containerView.findViewById(R.id.questionSeparator)

            // The run branch executes whenever this let yields null, which includes a null
            // activityModel. It then falls back to citeWritingDisplayItem.
            q.activityModel?.let {
                titleTv.text = it.title
                problemStatementView.accept(it)

            } ?: run {
                q.citeWritingDisplayItem?.let { item ->
                    titleTv.text = item.activityUrn
                    problemStatementView.renderData(item.activities, false)
                    item.tertiaryText?.let {
                        // tertiaryText may be a plain String or spannable text; any other type
                        // leaves the instructor message unchanged.
                        when (it) {
                            is String -> {
                                instructorMessageTv.text = it.toString()
                            }
                            is SpanTextBuilder, is SpannableStringBuilder -> {
                                // A SpanTextBuilder is built into a SpannableStringBuilder so both
                                // spannable inputs take the same path.
                                val instructorMessage: SpannableStringBuilder = when (it) {
                                    is SpannableStringBuilder -> {
                                        it
                                    }
                                    else -> {
                                        (it as SpanTextBuilder).build()
                                    }
                                }
                                context?.let {
                                    QuestionContentHelper.applyStickerColorFilter(instructorMessage, it)
                                }
                                // SPANNABLE buffering together with LinkMovementMethod lets
                                // clickable spans in the message respond to taps.
                                instructorMessageTv.setText(if (TextUtils.isEmpty(instructorMessage)) "" else instructorMessage, TextView.BufferType.SPANNABLE)
                                instructorMessageTv.movementMethod = LinkMovementMethod.getInstance()
                            }
                        }
                    }
                }
            }

            // Only a playback already received is forwarded; otherwise the media view is left
            // without one.
            if (localPlayback != null) {
                problemStatementView.setLocalPlayback(localPlayback)
            }
            // Zero or negative values hide the label, so a value converting to 5 shows the
            // formatted points while one converting to 0 hides it. When points is null, the
            // label's visibility is left as it was.
            q.points?.let {
                it.toInt().takeIf { points -> points > 0 }?.let {
                    pointsTextView.text = context?.getString(R.string.shared_writing_points, it)
                    ViewUtils2.show(pointsTextView)
                } ?: ViewUtils2.hide(pointsTextView)
            }

            problemStatementView.setAudioClickListener(this)
            // Strips margins and padding from the first child of the problem-statement view so its
            // media fills the row edge to edge.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, 0, 0)
            if (problemStatementView.getChildCount() > 0) {
                val mediaView = problemStatementView.getChildAt(0)
                mediaView.setPadding(0, 0, 0, 0)
                mediaView.setLayoutParams(params)
            }
            // The stored flag holds the state just applied, so a rebind keeps the visibility and
            // only a tap on the toggle flips it.
            toggleInstructorMessage(q.hideInstructorMessage, instructorMessageTv, questionSeparatorView, instructorMessageToggleTv)

            // The model is fetched again by layoutPosition, so the flag is written to the item
            // currently in this row. Tracing from false: true is passed in, the message hides,
            // false comes back, and true is stored. The next tap passes false, shows the message
            // and stores false.
            instructorMessageToggleTv.setOnClickListener {
                val q = items?.get(layoutPosition) as QuestionModel
                q.hideInstructorMessage = !toggleInstructorMessage(!q.hideInstructorMessage, instructorMessageTv, questionSeparatorView, instructorMessageToggleTv)
            }
        }

        // Applies the given visibility state and returns the state for the next toggle
        private fun toggleInstructorMessage(hideInstructorMessage: Boolean, instructorMessageTv: TextView, separatorView: View, instructorMessageToggleTv: TextView): Boolean {
            if (hideInstructorMessage) {
                ViewUtils2.hide(instructorMessageTv)
                ViewUtils2.hide(separatorView)
                val context = context
                instructorMessageToggleTv.text = context?.getResources()?.getString(R.string.show_instructions)
            } else {
                ViewUtils2.show(instructorMessageTv)
                ViewUtils2.show(separatorView)
                val context = context
                instructorMessageToggleTv.setText(context?.getResources()?.getString(R.string.hide_instructions))
            }
            // The spoken label follows whichever show or hide text was just set, plus the button
            // word.
            var description = instructorMessageToggleTv.getText().toString() + context?.resources?.getString(R.string.text_button)
            instructorMessageToggleTv.setContentDescription(description)
            return !hideInstructorMessage
        }
    }

    inner class LoadMoreViewHolder(itemView: View): FibFrViewHolder(itemView) {

        /**
         * When content holds several PaginationContent entries, the last one decides the text,
         * enabled state and tag, and other entries are skipped. Null content leaves the button as
         * it was.
         */
        fun bindPagination(model: Any) {
            val item = model as Pagination
            val loadMoreButton: TextView = itemView.findViewById(R.id.loadMoreBtn)
            item.content?.forEach {
                if (it is PaginationContent) {
                    val content = it as PaginationContent
                    loadMoreButton.text = content.text
                    loadMoreButton.isEnabled = content.isEnable
                    loadMoreButton.tag = content.parentItemId
                }
            }
            // The tag holds parentItemId from binding; if no tag was set, null is passed to
            // showMessage.
            loadMoreButton.setOnClickListener {
                listener?.showMessage(it.tag?.toString())
            }
        }
    }
}
