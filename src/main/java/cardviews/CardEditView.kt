/*
 * Shows a card's term and definition in two input fields, each with a visible 400-character
 * counter, plus save and cancel buttons that carry a button accessibility role. The constructor
 * inflates the layout and looks up the views. bind must then be called with a card: it fills the
 * fields, picks the root's spoken description and installs text listeners. Those listeners keep
 * the save button enabled only while both fields hold text, and they announce the characters left
 * in the field being typed in.
 */
package cardviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import app.study.model.ViewAllCard
import app.ui3.ButtonRoleDelegate
import com.dratetia.study.viewall.R
import com.dratetia.study.viewall.utils.ui.CustomBaseInputLayout
import com.dratetia.study.viewall.utils.ui.StudyViewAllCustomInputTextLayout

class CardEditView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface CardInputListener {
        fun onCardSelected(card: ViewAllCard)
        fun onCardEdited(card: ViewAllCard, adapterPosition: Int)
        fun onCardUpdated(card: ViewAllCard, adapterPosition: Int)
    }

    companion object {}

    private val rootView: ViewGroup
    val saveButton: AppCompatTextView
    val cancelButton: AppCompatTextView

    private val separatorView: View

    val termEditTextView: StudyViewAllCustomInputTextLayout
    val definitionEditTextView: StudyViewAllCustomInputTextLayout

    private var listener: CardInputListener? = null
    /**
     * lateinit, assigned only by bind, which sets it before updateViews reads it.
     */
    private lateinit var cardItemData: ViewAllCard

    init {
        val inflater = LayoutInflater.from(context)
        // Inflates into this LinearLayout, so the layout's views become children and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.view_study_view_all_create_card_item, this)

        rootView = findViewById<ViewGroup>(R.id.rootView)
        saveButton = findViewById<AppCompatTextView>(R.id.saveButton).apply {
            ViewCompat.setAccessibilityDelegate(this, ButtonRoleDelegate(this))

        }
        cancelButton = findViewById<AppCompatTextView>(R.id.cancelButton).apply {
            ViewCompat.setAccessibilityDelegate(this, ButtonRoleDelegate(this))
        }

        separatorView = findViewById<View>(R.id.separatorView)

        termEditTextView = findViewById<StudyViewAllCustomInputTextLayout>(
            R.id.termTextInput
        )

        definitionEditTextView = findViewById<StudyViewAllCustomInputTextLayout>(
            R.id.definitionTextInput
        )
        // Set character limit to 400 characters
        termEditTextView.setTextCountVisible(true, 400)
        definitionEditTextView.setTextCountVisible(true, 400)
        termEditTextView.resetBackground()
        definitionEditTextView.resetBackground()

        // The constructor's context parameter may be null, and the hints are set only when one was
        // passed.
        context?.run {
            val answerHint = this.getString(R.string.study_view_all_answer_edittext_hint)
            definitionEditTextView.setHint(answerHint)

            val questionHint = this.getString(R.string.study_view_all_question_edittext_hint)
            termEditTextView.setHint(questionHint)
        }
    }

    fun bind(cardItemData: ViewAllCard, listener: CardInputListener?) {
        this.cardItemData = cardItemData
        this.listener = listener

        // Each bind refills both fields and installs new text listeners, so a reused view shows
        // the latest card.
        updateViews()
    }

    private fun updateViews() {
            termEditTextView.setText(cardItemData.term)
            definitionEditTextView.setText(cardItemData.definition)
        // A card counts as new only when its id, term and definition are all empty, and only then
        // does it get the create description; an empty id with term "x" still gets the edit
        // description.
        val cardToGenerate = cardItemData.cardId.isEmpty()
            && cardItemData.term.isEmpty()
            && cardItemData.definition.isEmpty()
        if (cardToGenerate) {
            rootView.contentDescription =
                context.resources.getString(R.string.study_view_all_a11y_create_card_view)
        } else {
            rootView.contentDescription =
                context.resources.getString(R.string.study_view_all_a11y_edit_card_view)
        }
        // Reads the fields that were just filled. This branch can only disable the button;
        // enabling is left to the text listeners below.
        if(termEditTextView.getText().isEmpty() || definitionEditTextView.getText().isEmpty())
        {
            saveButton.isEnabled=false
        }
        termEditTextView.setCustomBaseInputLayoutListener(object :
            CustomBaseInputLayout.OnTextChangedListener {
            // textLength is this field's length. Save is enabled only when it is positive and the
            // definition field is not empty, so term length 3 with an empty definition disables
            // it.
            override fun onTextChanged(view: View?, textLength: Int) {
                if (textLength > 0 && definitionEditTextView.getText().isNotEmpty()) {
                    saveButton.isEnabled = true
                } else if (textLength > 0 && definitionEditTextView.getText().isEmpty()) {
                    saveButton.isEnabled = false
                } else if (textLength == 0) {
                    saveButton.isEnabled = false
                }
                // The spoken count is 400 minus the length, so 150 typed characters gives 250
                // remaining. An emptied field announces nothing.
                if (textLength > 0) {
                    // Calculate remaining characters
                    val charLimit = 400
                    val remainingChars = charLimit - textLength
                    val textToSpeak =
                        context.getString(R.string.characters_remaining, remainingChars)
                    termEditTextView.announceForAccessibility(textToSpeak)
                }
            }

            })
        definitionEditTextView.setCustomBaseInputLayoutListener(object :
            CustomBaseInputLayout.OnTextChangedListener {
            // Mirror of the term listener: here textLength is the definition's length, and the
            // term field is the one checked before enabling save.
            override fun onTextChanged(view: View?, textLength: Int) {
                if (textLength > 0 && termEditTextView.getText().isNotEmpty()) {
                    saveButton.isEnabled=true
                } else if (textLength > 0 && termEditTextView.getText().isEmpty()) {
                    saveButton.isEnabled=false
                } else if (textLength == 0) {
                    saveButton.isEnabled=false
                }
                if (textLength > 0) {
                    // Calculate remaining characters
                    val charLimit = 400
                    val remainingChars = charLimit - textLength
                    val textToSpeak =
                        context.getString(R.string.characters_remaining, remainingChars)
                    definitionEditTextView.announceForAccessibility(textToSpeak)
                }
            }

            })
        }


}
