/*
 * Displays one card of a Match game: a term, a definition text or a definition image, with a
 * background and a tick or cross badge reflecting its state. Assigning data either binds the card
 * or clears it. Assigning state redraws the background only when the state changes. Both setters
 * then rebuild the accessibility descriptions from the cardText captured while binding. The
 * constructor inflates the layout and forwards taps on the inner text views to this view, so one
 * click listener on the card covers the whole area.
 */
package com.dratetia.study.match.ui

import android.content.Context
import android.graphics.PorterDuff
import android.text.Html
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import app.ui2.loadImage
import com.dratetia.aquila.common.ui.widget.image.PlaceholderImageView
import com.dratetia.study.match.R
import com.dratetia.study.match.data.StudyMatchCardData
import highlight2.StrikethroughTagHandler

class StudyMatchCardView : FrameLayout {

    val TAG = "MatchCardView"
    var state: CardState = CardState.DEFAULT
        set(newState) {
            // Only a real change redraws the background and badge, but descriptions are refreshed
            // on every assignment. The drawable depends on data's card type, so data should be
            // bound before state is set.
            if (newState != field) {
                applyStateBackground(newState, data?.cardType)
            }
            field = newState

            updateContentDescriptions()
        }
    /**
     * Spoken text for the card, filled by bindData with the term, the definition or the image alt
     * text. resetCard does not clear it.
     */
    private var cardText = ""

    private lateinit var rootCard: CardView
    private lateinit var termView: AppCompatTextView
    private lateinit var definitionContainer: NestedScrollView
    private lateinit var termContainer: NestedScrollView
    private lateinit var definitionView: AppCompatTextView
    private lateinit var heroImage: PlaceholderImageView
    private lateinit var feedbackImage: ImageView

    /**
     * The data for this Match card.
     *
     * If null, the whole card area will be blank.
     */
    var data: StudyMatchCardData? = null
        set(newData) {
            // Binding runs before field is assigned, so anything reading the data property during
            // bindData or resetCard still sees the previous value.
            if (newData != null) {
                bindData(newData)
            } else {
                resetCard()
            }
            field = newData
            updateContentDescriptions()
        }

    enum class CardState {
        DEFAULT, SELECTED, CORRECT, INCORRECT
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_study_match_card, this)
        rootCard = findViewById(R.id.root)
        termView = findViewById(R.id.term)
        definitionContainer = findViewById(R.id.definition_container)
        termContainer = findViewById(R.id.term_container)
        definitionView = findViewById(R.id.definition)
        heroImage = findViewById(R.id.hero)
        feedbackImage = findViewById(R.id.feedback_image)

        // A listener set on the card also fires when either text view is tapped.
        definitionView.setOnClickListener { performClick() }
        termView.setOnClickListener { performClick() }

        // Data is still null here, so the definition-style default background is used and the
        // badge is hidden.
        applyStateBackground(CardState.DEFAULT, data?.cardType)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun updateContentDescriptions() {
        // Only SELECTED wraps the text in the a11y_study_match_selected string; CORRECT and
        // INCORRECT announce the plain cardText.
        val contentDescription = when (state) {
            StudyMatchCardView.CardState.SELECTED -> {
                context.getString(R.string.a11y_study_match_selected, cardText)
            }
            else -> cardText
        }

        termView.contentDescription = contentDescription
        definitionView.contentDescription = contentDescription
        heroImage.contentDescription = contentDescription
    }

    /**
     * Reset the card view to have no card data.
     */
    private fun resetCard() {
        termView.visibility = View.GONE
        termContainer.visibility = View.GONE
        definitionContainer.visibility = View.GONE
        heroImage.visibility = View.GONE

        // The background is applied directly because the state assignment below skips
        // applyStateBackground when the state is already DEFAULT.
        applyStateBackground(CardState.DEFAULT, data?.cardType)
        state = CardState.DEFAULT
    }

    /**
     * Fill this card view with the data bundle.
     *
     * @param data Data bundle.
     */
    private fun bindData(data: StudyMatchCardData?) {

        // Card types are matched as exact strings; any other value, or null, falls through to
        // resetCard.
        if (TextUtils.equals("TERM", data?.cardType)) {

            val term = data?.term ?: ""
            cardText = term
            // A non-empty term is parsed as HTML with a strikethrough tag handler and stored as
            // spannable; an empty term is set as plain empty text.
            termView.setText(if (TextUtils.isEmpty(term)) "" else Html.fromHtml(term, 0, null, StrikethroughTagHandler()), TextView.BufferType.SPANNABLE)
            termView.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
            termContainer.visibility = View.VISIBLE
            termView.visibility = View.VISIBLE
            definitionContainer.visibility = View.GONE
            heroImage.visibility = View.GONE

            // The default term background is set here without consulting state; only a later state
            // change applies a state-specific drawable.
            rootCard.setBackgroundResource(R.drawable.bg_study_match_card_default_term)

        } else if (TextUtils.equals("DEFINITION", data?.cardType)) {

            val mediaUrl = data?.mediaUrl ?: ""
            // An image is shown only when a URL exists and the media type is not "audio". For
            // example, mediaType "image" with an empty URL falls back to the definition text.
            val loadImage = data?.mediaType != "audio" && mediaUrl.isNotEmpty()
            if (loadImage) {
                // For an image, the alt text becomes the spoken text, and the definition view
                // keeps whatever text it had.
                cardText = data?.mediaAlt ?: ""
                heroImage.loadImage(mediaUrl)
            } else {
                val definition = data?.definition ?: ""
                cardText = definition
                definitionView.setText(if (TextUtils.isEmpty(definition)) "" else Html.fromHtml(definition, 0, null, StrikethroughTagHandler()), TextView.BufferType.SPANNABLE)
                definitionView.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
            }

            termView.visibility = View.GONE
            termContainer.visibility = View.GONE
            // Exactly one of the definition container and the hero image is visible.
            definitionContainer.visibility = if (loadImage) View.GONE else View.VISIBLE
            heroImage.visibility = if (loadImage) View.VISIBLE else View.GONE

            rootCard.setBackgroundResource(R.drawable.bg_study_match_card_default_definition)

        } else {
            resetCard()
        }

    }

    /**
     * Picks one of eight drawables from the state and whether the type is TERM. Any other type,
     * including null, uses the definition variants; for example, INCORRECT with "DEFINITION" gives
     * bg_study_match_card_incorrect_definition.
     */
    private fun applyStateBackground(state: CardState, cardType: String?) {
        val isTerm = TextUtils.equals("TERM", cardType)

        val bgRes: Int = when (state) {
            CardState.SELECTED -> if (isTerm) R.drawable.bg_study_match_card_selected_term else R.drawable.bg_study_match_card_selected_definition
            CardState.CORRECT -> if (isTerm) R.drawable.bg_study_match_card_correct_term else R.drawable.bg_study_match_card_correct_definition
            CardState.INCORRECT -> if (isTerm) R.drawable.bg_study_match_card_incorrect_term else R.drawable.bg_study_match_card_incorrect_definition
            else -> if (isTerm) R.drawable.bg_study_match_card_default_term else R.drawable.bg_study_match_card_default_definition
        }

        // Only CORRECT and INCORRECT show the badge, tinted with a color resolved from the theme;
        // DEFAULT and SELECTED hide it.
        when (state) {
            CardState.CORRECT -> {
                feedbackImage.visibility = View.VISIBLE
                feedbackImage.setImageResource(R.drawable.ic_study_correct_tick)
                feedbackImage.setColorFilter(context.resolveThemeAttribute(R.attr.matchWidgetStrokeCorrectSelectionColor), PorterDuff.Mode.SRC_IN)
            }
            CardState.INCORRECT -> {
                feedbackImage.visibility = View.VISIBLE
                feedbackImage.setImageResource(R.drawable.ic_study_incorrect_cross)
                feedbackImage.setColorFilter(context.resolveThemeAttribute(R.attr.matchWidgetStrokeWrongSelectionColor), PorterDuff.Mode.SRC_IN)
            }
            else -> {
                feedbackImage.visibility = View.GONE
            }
        }

        rootCard.setBackgroundResource(bgRes)
    }

    /**
     * The boolean result of resolveAttribute is ignored. An attribute missing from the theme
     * therefore yields the data of the untouched TypedValue, which is 0 when the default argument
     * is used.
     */
    fun Context.resolveThemeAttribute(@AttrRes attrColor: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
        theme.resolveAttribute(attrColor, typedValue, resolveRefs)
        return typedValue.data
    }
}
