/*
 * Shows an old-note message card in the notebook list, inflated from a layout. updateUI fills the
 * title, description and button text from the item info or from string resources, builds the
 * card's spoken description from the texts now on screen, and picks the illustration and its
 * visibility. Only a tap on the button view calls the optional click action.
 */
package app.notebook.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotebookScreenItemInfo

class GotItCardHolder(
    v: View,
    private val onclickAction: (() -> Unit)?
) : RecyclerView.ViewHolder(v),
    View.OnClickListener {

    init {
        // The button gets an accessibility delegate and is the only view wired to onClick.
        val tvImgGotIt = itemView.findViewById<AppCompatTextView>(R.id.imgGotIt)
        ViewCompat.setAccessibilityDelegate(
            tvImgGotIt,
            ActionButtonAccessibilityDelegate(tvImgGotIt)
        )
        tvImgGotIt.setOnClickListener(this)
    }

    fun updateUI(
        isIllustrationEnabled: Boolean,
        notebookScreenItemInfo: NotebookScreenItemInfo?
    ) {
        itemView.findViewById<AppCompatTextView>(R.id.oldCardTitle)
            .run {
                // Each text falls back to its string resource when the item info is null or its
                // field is null.
                text =
                    notebookScreenItemInfo?.title ?: resources.getString(R.string.mojo_notebook_old_note_card_title)
            }

        itemView.findViewById<AppCompatTextView>(R.id.oldCardDescription)
            .run {
                text =
                    notebookScreenItemInfo?.description ?: resources.getString(R.string.mojo_notebook_old_note_description)
            }

        itemView.findViewById<AppCompatTextView>(R.id.imgGotIt)
            .run {
                text = (notebookScreenItemInfo?.iconText ?: resources.getString(R.string.mojo_notebook_got_it))
            }
        itemView.findViewById<CardView>(R.id.cardView).apply {
            // Must run after the three texts are set, because it reads title and description back
            // from the views, so fallback strings are spoken too.
            contentDescription = resources.getString(
                    R.string.a11y_affiliate_message_3,
                    resources.getString(R.string.a11y_legacy_message_card),
                    itemView.findViewById<AppCompatTextView>(R.id.oldCardTitle).text,
                    itemView.findViewById<AppCompatTextView>(R.id.oldCardDescription).text
             )
        }
        itemView.findViewById<AppCompatImageView>(R.id.oldCardImage).run {
            // With item info and an illustration other than -1, the item's own flag alone sets
            // visibility. Example: info with illustration -1 and flag false hides the default
            // drawable even when the caller's isIllustrationEnabled is true.
            if (notebookScreenItemInfo != null && notebookScreenItemInfo.illustration != -1) {
                visibility = if (notebookScreenItemInfo?.isIllustrationEnabled == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                setImageResource(notebookScreenItemInfo.illustration)
            } else {
                // Without item info the caller's flag decides whether the default illustration shows.
                visibility = if ((notebookScreenItemInfo?.isIllustrationEnabled == true || (notebookScreenItemInfo == null && isIllustrationEnabled))
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                setImageResource(R.drawable.bg_mojo_notebook_old_note)
            }
        }
    }

    companion object {

        /**
         * Inflates with attachToRoot false, since RecyclerView attaches the item view itself.
         */
        fun create(parent: ViewGroup, onclickAction: (() -> Unit)?): GotItCardHolder {
            return GotItCardHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.view_mojo_old_note_card, parent, false),
                onclickAction
            )
        }
    }

    override fun onClick(v: View?) {
        // Any other view id is ignored.
        when(v?.id) {
            R.id.imgGotIt -> onclickAction?.invoke()
        }
    }
}
