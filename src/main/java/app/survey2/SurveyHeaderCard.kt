/*
 * Fills a survey header card. For Likert surveys it shows the total score and a list of score
 * ranges with their labels; for other surveys it shows a result line. Authored feedback is shown
 * when present. bindSurvey sets most views at once but defers the range text with post.
 * buildLikertRangeText divides measured label widths by the card's width, which is only meaningful
 * after layout. One choice between line and paragraph format then applies to every range entry.
 */
package app.survey2

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.Html
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

import highlight2.StrikethroughTagHandler

import kotlin.math.ceil

/**
 * Header card for a survey
 *
 */
class SurveyHeaderCard : FrameLayout {
    private val card: CardView
    private val likertTotal: TextView
    private val totalSubtext: TextView
    private val likertRange: MathMlTextView
    private val authorFeedback: MathMlTextView
    private val headerResult: TextView

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's views are children of this card and can be found
        // below.
        layoutInflater.inflate(R.layout.view_survey_card_header, this, true)
        card = findViewById(R.id.survey_header_card)
        likertTotal = findViewById(R.id.survey_likert_total)
        totalSubtext = findViewById(R.id.survey_total_subtext)
        likertRange = findViewById(R.id.survey_likert_range)
        authorFeedback = findViewById(R.id.survey_author_feedback)
        headerResult = findViewById(R.id.survey_header_result)
    }

    /**
     * Writes the range entries into the given builder, then sets the builder as likertRange's
     * text. The paint must already carry the range text size, because its measurements decide the
     * format.
     */
    private fun buildLikertRangeText(
        survey: Survey,
        surveyHeaderCard: SurveyHeaderCard,
        ssbLocal: SpannableStringBuilder,
        paint: Paint,
        bounds: Rect
    ) {
        // Labels are measured as the same plain text that is later placed into the format strings.
        val allLabels: List<String> = survey.likertSummaryFeedback!!.map { t ->
            Content.from(t.label).toString()
        }
        // Paragraph format is used once any label is wider than the card
        var useParagraphFormat = false
        if (allLabels.isNotEmpty()) {
            for (label in allLabels) {
                paint.getTextBounds(label, 0, label.length, bounds)
                // boundLimit is the number of card widths the label needs. A 450 px label on a 300
                // px card gives ceil(1.5) = 2, which switches to paragraph format; a 300 px label
                // gives 1 and does not. A card width of 0 makes any label with nonzero width count
                // as too wide.
                val boundLimit: Int = ceil(bounds.width().toFloat() / surveyHeaderCard.card.width)
                    .toInt()
                if (boundLimit > 1) {
                    useParagraphFormat = true
                    break
                }
            }
        }
        survey.likertSummaryFeedback!!.forEachIndexed { i, likert ->
            val formatString = if (useParagraphFormat) {
                java.lang.String.format(
                    resources.getString(R.string.survey_likert_score_range_paragraph_format),
                    Content.from(likert.scoreRange).toString(),
                    Content.from(likert.label).toString()
                )
            } else {
                java.lang.String.format(
                    resources.getString(R.string.survey_likert_score_range),
                    Content.from(likert.scoreRange).toString(), Content.from(likert.label).toString()
                )
            }
            // The format strings hold HTML markup, which fromHtml turns into spans.
            // StrikethroughTagHandler is passed for tags fromHtml does not handle itself.
            ssbLocal.append(
                Html.fromHtml(
                    formatString,
                    Html.FROM_HTML_MODE_LEGACY,
                    null,
                    StrikethroughTagHandler()
                )
            )
            // Line format puts a newline after every entry, the last one included; paragraph
            // format skips it after the last entry. With 3 entries that gives 3 and 2 newlines.
            var lastIndex = survey.likertSummaryFeedback!!.size
            if (useParagraphFormat) {
                lastIndex -= 1
            }
            if (i < lastIndex) {
                ssbLocal.append("\n")
            }
        }
        surveyHeaderCard.likertRange.text = ssbLocal
    }

    fun bindSurvey(survey: Survey?, surveyTotal: Int) {
        // A null survey returns early and leaves every view as it was.
        if (survey == null) {
            return
        }
        if (survey.usesLikertScores) {
            likertTotal.text = surveyTotal.toString()
            // The range text is built only when there is at least one summary entry.
            if (survey.likertSummaryFeedback != null && !survey.likertSummaryFeedback.isEmpty()) {
                val ssb = SpannableStringBuilder()
                val bounds = Rect()
                val paint = Paint()
                paint.textSize =
                    context.resources.getDimension(R.dimen.survey_summary_range_text_size)
                // Posting runs the build after the pending layout pass, so card.width holds a
                // measured value.
                post {
                    buildLikertRangeText(
                        survey,
                        this@SurveyHeaderCard,
                        ssb,
                        paint,
                        bounds
                    )
                }
            }
        } else {
            // Non-Likert surveys hide all score views here. headerResult may be shown again below.
            headerResult.visibility = View.GONE
            likertTotal.visibility = View.GONE
            totalSubtext.visibility = View.GONE
            likertRange.visibility = View.GONE
        }
        if (survey.authoredFeedback == null) {
            // Without authored feedback, the card shows only for Likert surveys and headerResult
            // only for non-Likert ones. When authored feedback exists, this method leaves both
            // visibilities unchanged.
            card.visibility =
                if (survey.usesLikertScores)
                    View.VISIBLE
                else View.GONE
            headerResult.visibility = if (!survey.usesLikertScores)
                View.VISIBLE
            else View.GONE
        } else {
            authorFeedback.setContent(survey.authoredFeedback)
        }
    }
}
