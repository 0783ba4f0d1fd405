/*
 * Shows a list of conversation items in a RecyclerView, with an optional header row at position 0
 * when the context is one of the writer activities. setItems supplies the list and triggers a full
 * rebind. getItemViewType picks type 1 (header) or 2 (comment), onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills whichever holder it gets. Comment rows get a blue or
 * gray background depending on the logged-in user id. A recognised sentence starter at the start
 * of a comment is shown in gray italics on its own line.
 */
package conversationview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.di2.AssessmentSdk
import assessment.ui2.AppHelper
import com.dratetia.assessment.R
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteWriterActivity
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.view.WriterActivity
import java.util.Date

class CommentAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nullable; the background and content steps in binding run only inside context?.let, so they
     * are skipped when it is null.
     */
    private var context: Context? = context
    /**
     * Stays null until setItems runs, and getItemCount then reports 0, so no rows are bound.
     */
    private var items: List<ConversationItem>? = null

    override fun getItemCount(): Int {
        items?.let {
            return it.size
        }
        return 0
    }

    /**
     * Only position 0 can be type 1, and only for the two writer activities; every other position
     * or context gives type 2. onCreateViewHolder relies on these same two values.
     */
    override fun getItemViewType(position: Int): Int {
        context?.let {
            //Only the writer activities show a header row
            if (position == 0 && ((it as Activity) is WriterActivity || it is CiteWriterActivity)) {
                return 1;
            }
        }
        return 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val conversationItem = items?.get(position)
        if (null != conversationItem) {
            if (holder is HeaderViewHolder) {
                val h = holder
                h.contentView.text = conversationItem.content
                h.timeView.text = AppHelper.getRelativeTime(context, Date(conversationItem.timestamp))
            } else if (holder is ItemViewHolder) {
                // Background color depends on whether the item matches the logged-in user.
                if (AssessmentSdk.getInstance().loggedInUserId.equals(conversationItem.parentId, ignoreCase = true)) {
                    holder.itemView.background = context?.let { ContextCompat.getDrawable(it, R.drawable.writing_view_comment_bg_blue) }
                } else {
                    holder.itemView.background = context?.let { ContextCompat.getDrawable(it, R.drawable.writing_view_comment_bg_gray) }
                }
                holder.nameView.text = conversationItem.authorName
                holder.timeView.text = AppHelper.getRelativeTime(context, Date(conversationItem.timestamp))
                context?.let {
                    val content = conversationItem.content
                    // Holds the length of the matched starter, or -1 when none matches. The checks
                    // run in order, so the first matching starter wins.
                    var iBaby2 = -1
                    if (content.startsWith(it.getString(R.string.suggestion_text_i_agree_because))) {
                        iBaby2 = it.getString(R.string.suggestion_text_i_agree_because).length
                    } else if (content.startsWith(it.getString(R.string.suggestion_text_i_disagree_because))) {
                        iBaby2 = it.getString(R.string.suggestion_text_i_disagree_because).length
                    } else if (content.startsWith(it.getString(R.string.suggestion_text_i_have_a_question))) {
                        iBaby2 = it.getString(R.string.suggestion_text_i_have_a_question).length
                    }
                    //Highlight sentence starters
                    if (iBaby2 > 0) {
                        val sentenceSt = content.substring(0, iBaby2)
                        // The character right after the starter is dropped and replaced by the
                        // newline. For example, with a 15-character starter and a 30-character
                        // comment, the text becomes characters 0–14, a newline, then 16–29. A
                        // comment equal to the starter gets an empty second part.
                        val sentenceNd = if (iBaby2 < content.length) content.substring(iBaby2 + 1, conversationItem.content.length) else ""
                        val sentence = sentenceSt + "\n" + sentenceNd;
                        val str = SpannableString(sentence)
                        // Both spans cover only 0 until iBaby2, so the newline and the rest keep
                        // the default style.
                        str.setSpan(StyleSpan(Typeface.ITALIC), 0, iBaby2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        str.setSpan(ForegroundColorSpan(Color.GRAY), 0, iBaby2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.contentView.setText(str)
                    } else {
                        holder.contentView.text = conversationItem.content
                    }
                }
            }
        }
    }

    /**
     * Type 1 gets the header layout; any other type gets the comment layout. attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (1 == viewType) {
            val headerView = inflater.inflate(R.layout.writing_view_comment_header_item, parent, false)
            return HeaderViewHolder(headerView)
        }
        val commentItemView = inflater.inflate(R.layout.writing_view_comment_list_item, parent, false)
        return ItemViewHolder(commentItemView)
    }

    /**
     * Replaces the whole list and rebinds every row, with no per-item change notifications.
     */
    fun setItems(commentItems: List<ConversationItem>) {
        this.items = commentItems
        notifyDataSetChanged()
    }

    /**
     * The header row has no name field, only time and content.
     */
    inner class HeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val timeView: TextView = itemView.findViewById(R.id.commentTime)
        val contentView: TextView = itemView.findViewById(R.id.comment)
    }

    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val nameView: TextView = itemView.findViewById(R.id.name)
        val timeView: TextView = itemView.findViewById(R.id.commentTime)
        val contentView: TextView = itemView.findViewById(R.id.comment)
    }

    companion object
}
