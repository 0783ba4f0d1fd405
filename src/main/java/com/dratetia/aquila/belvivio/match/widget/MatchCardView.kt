/*
 * Shows one card in the match game. The card holds either a term's text, a definition's text or a
 * definition image, and its background and elevation follow a CardState. Assigning data binds the
 * views by cardType, while null data or an unknown type hides all content and returns the card to
 * DEFAULT. Assigning state redraws the background only when the state changes. Both setters
 * refresh the accessibility descriptions, which wrap the card's text in a "selected" string while
 * the card is SELECTED. Taps on the definition text are passed to the card's own click handling.
 */
package com.dratetia.aquila.belvivio.match.widget

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.dratetia.aquila.common.ui.widget.image.PlaceholderImageView
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.belvivio.match.data.CardData
import belvivio.ui.BelviVioMatchCardBinding
import highlight2.StrikethroughTagHandler
import imageloading.loadImage

class MatchCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
    }

    enum class CardState {
        DEFAULT, SELECTED, CORRECT, INCORRECT
    }

    /**
     * Inflating with attachToParent true adds the layout under this FrameLayout. That is why the
     * findViewById calls in init can find its children, and this initializer must stay above the
     * init block.
     */
    val viewBinding: BelviVioMatchCardBinding = BelviVioMatchCardBinding.inflate(LayoutInflater.from(context), this, true)

    val TAG = "MatchCardView"
    private val cardView: MaterialCardView
    private val termView: MaterialTextView
    private val definitionContainer: ScrollView
    private val definitionView: MaterialTextView
    private val heroImage: PlaceholderImageView

    /**
     * bindCard runs before the field is stored and sets contentDescription. The
     * updateContentDescriptions call then reads that new text.
     */
    var data: CardData? = null
        set(value) {
            if (value != null) {
                bindCard(value)
            } else {
                resetViews()
            }

            field = value

            updateContentDescriptions()
        }

    var state: CardState = CardState.DEFAULT
        set(value) {
            // The background is only redrawn when the state actually changes, but the descriptions
            // are refreshed on every assignment.
            if (value != field) {
                updateBackground(value)
            }
            field = value
            updateContentDescriptions()
        }

    /**
     * Holds the text spoken for the card. bindCard sets it, and updateContentDescriptions copies
     * it, possibly wrapped, onto each child view.
     */
    private var contentDescription = ""

    init {
        cardView = findViewById(R.id.root)
        termView = findViewById(R.id.term)
        definitionContainer = findViewById(R.id.definition_container)
        definitionView = findViewById(R.id.definition)
        heroImage = findViewById(R.id.hero)
        // Forwards the tap to the card, so a listener set on the card also fires when the
        // definition text is tapped.
        definitionView.setOnClickListener {
            dispatchClick(this, it)
        }

        // A property setter does not run for the initial value, so the DEFAULT background and zero
        // elevation are applied here.
        updateBackground(state)
    }

    private fun dispatchClick(matchCardView: MatchCardView, v: View?) {
        matchCardView.performClick()
    }

    private fun resetViews() {
        termView.visibility = View.GONE
        definitionContainer.visibility = View.GONE
        heroImage.visibility = View.GONE
        // This restores the default look by returning the card to the DEFAULT state, so the
        // background and the announced state stay in step.
        state = CardState.DEFAULT
    }

    private fun updateContentDescriptions() {
        // For example, a card showing "apple" is announced through a11y_quiz_selected formatted
        // with "apple" while SELECTED, and as plain "apple" in every other state.
        val description = if (state == CardState.SELECTED) {
            context.getString(R.string.a11y_quiz_selected, contentDescription)
        } else {
            contentDescription
        }

        termView.contentDescription = description
        definitionView.contentDescription = description
        heroImage.contentDescription = description
    }

    private fun bindCard(cardData: CardData?) {
        // TextUtils.equals accepts null, so a null cardType matches neither branch and falls
        // through to resetViews.
        if (TextUtils.equals("TERM", cardData?.cardType)) {
            val term = cardData?.term ?: ""

            contentDescription = term

            // The term is parsed as legacy-mode HTML, and StrikethroughTagHandler handles the tags
            // that parser passes to it. An empty term sets empty text.
            this.termView.setText(if (!TextUtils.isEmpty(term)) Html.fromHtml(term, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler()) else "", TextView.BufferType.SPANNABLE)

            this.termView.visibility = View.VISIBLE
            this.definitionContainer.visibility = View.GONE
            this.heroImage.visibility = View.GONE
        } else if (TextUtils.equals("DEFINITION", cardData?.cardType)) {
            val mediaUrl = cardData?.mediaUrl ?: ""
            // Non-audio media with a URL is shown as an image instead of the definition text
            val isVisibleImage = cardData?.mediaType != "audio" && mediaUrl.isNotEmpty()
            // Since a null mediaType is not equal to "audio", a card with a URL but no media type
            // also shows the image.
            if (isVisibleImage) {
                // The image's alt text becomes the spoken description in place of the definition.
                contentDescription = cardData?.mediaAlt ?: ""
                heroImage.loadImage(mediaUrl)
            } else {
                val definition = cardData?.definition ?: ""
                contentDescription = definition
                this.definitionView.setText(if (!TextUtils.isEmpty(definition)) Html.fromHtml(definition, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler()) else "", TextView.BufferType.SPANNABLE)
            }

            this.termView.visibility = View.GONE
            this.definitionContainer.visibility = if (isVisibleImage) View.GONE else View.VISIBLE
            this.heroImage.visibility = if (isVisibleImage) View.VISIBLE else View.GONE
        } else {
            resetViews()
        }
    }

    /**
     * SELECTED, CORRECT and INCORRECT each use their own drawable and raise translationZ to 16
     * pixels. DEFAULT uses the default drawable and lies flat at 0.
     */
    private fun updateBackground(value: CardState) {
        val selector: Int
        val elevation: Float
        when (value) {
            CardState.SELECTED -> {
                selector = R.drawable.bg_match_card_selected
                elevation = 16.0F
            }
            CardState.CORRECT -> {
                selector = R.drawable.bg_match_card_correct
                elevation = 16.0F
            }
            CardState.INCORRECT -> {
                selector = R.drawable.bg_match_card_incorrect
                elevation = 16.0F
            }
            else -> {
                selector = R.drawable.bg_match_card_default
                elevation = 0.0F
            }
        }

        cardView.setBackgroundResource(selector)
        cardView.translationZ = elevation
    }

}
