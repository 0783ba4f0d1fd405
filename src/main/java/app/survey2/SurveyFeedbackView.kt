/*
 * Shows a survey question after submission: an optional banner description, the prompt, the
 * choices and the authored feedback. bindQuestion stores the question, the submitted choice ids
 * and the Likert flag in fields, fills the description and prompt, and then calls populateChoices,
 * which reads those fields. populateChoices rebuilds the choice container on every call. When the
 * question has survey results and is not Likert, each shown choice becomes a percentage bar row,
 * with submitted choices moved first. Otherwise only the submitted choices appear, as plain text
 * rows.
 */
package app.survey2

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.collection.ArraySet
import androidx.core.widget.TextViewCompat

import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.SurveyResult
import com.dratetia.aquila.basics.survey.ui.widget.HorizontalPercentageBarView
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

class SurveyFeedbackView : FrameLayout {

    /**
     * These three are set together by bindQuestion before populateChoices runs, and
     * populateChoices reads only these fields, not its own arguments.
     */
    private var question: Question? = null
    /**
     * Holds the ids of the submitted choices. Null means no choice counts as selected and the
     * choices keep their given order.
     */
    private var submittedChoices: ArraySet<String>? = null
    private var isLikertSurvey = false

    private val description: MathMlTextView
    private val questionView: MathMlTextView
    private val choiceContainer: LinearLayout
    private val authorFeedback: MathMlTextView

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_survey_feedback, this, true)
        description = findViewById(R.id.description)
        questionView = findViewById(R.id.question)
        choiceContainer = findViewById(R.id.choice_container)
        authorFeedback = findViewById(R.id.author_feedback)
    }

    /**
     * Builds one result row. The same integer frequency goes into the printed label and into the
     * bar's percentage. The divider shows only on the choice whose id equals dividerChoiceId,
     * which populateChoices sets to the last submitted choice.
     */
    private fun createChoiceView(
        context: Context,
        parent: LinearLayout,
        choice: Content,
        result: SurveyResult?,
        tintColorInt: Int,
        isSelected: Boolean,
        dividerChoiceId: String?
    ): View {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.view_survey_feedback_choice_bar, parent, false)

        val bar: HorizontalPercentageBarView = view.findViewById(R.id.bar)
        val choiceView: MathMlTextView = view.findViewById(R.id.choice)
        val value: TextView = view.findViewById(R.id.value)
        val dividerView: View = view.findViewById(R.id.divider)
        // The frequency is truncated by toInt. A missing result or frequency gives 0.
        val frequency = result?.frequency?.toInt() ?: 0
        var choiceText: String? = null

        if (choice.content != null) {
            choiceView.setContent(choice.content!!)
            choiceText = choice.content!!.toString()
        }
        val resultString = resources.getString(R.string.survey_likert_choice_frequency)
        val resultStringFormatted = java.lang.String.format(resultString, frequency)
        value.text = resultStringFormatted

        bar.setFillColor(tintColorInt)
            .setPercentage(frequency)

        // A content description is set only when the choice has content. Choice text and frequency
        // label are joined with no separator, and a selected choice wraps that joined text in a
        // further template.
        if (choiceText != null) {
            var contentDescription: String
            if (isSelected) {
                val description = resources.getString(R.string.survey_likert_choice_description)
                contentDescription = java.lang.String.format(
                    description,
                    "$choiceText$resultStringFormatted"
                )
                view.contentDescription = contentDescription
            } else {
                contentDescription = "$choiceText$resultStringFormatted"
                view.contentDescription = contentDescription
            }
        }

        // Selected choices get the Selected text style on both the choice text and the value text.
        val resId = if (isSelected) R.style.Aquila_Survey_Text_Selected else R.style.Aquila_Survey_Text
        TextViewCompat.setTextAppearance(choiceView, resId)
        TextViewCompat.setTextAppearance(value, resId)

        dividerView.visibility = if (dividerChoiceId != null && dividerChoiceId == choice.id) {
            View.VISIBLE
        } else {
            View.GONE
        }

        return view
    }

    private fun populateChoices() {
        // Clearing first keeps repeated binds from stacking duplicate rows.
        choiceContainer.removeAllViews()
        val choices = question?.choices
        val sortedQuestions: MutableList<Content> = mutableListOf()
        var lastCorrectedChoiceId: String? = null

        choices?.let {
            // Original order and no divider apply when the question is Likert, has no survey
            // results, or has no submitted choices.
            if (isLikertSurvey || question?.surveyResults == null || submittedChoices == null) {
                sortedQuestions.addAll(choices)
                lastCorrectedChoiceId = null
            } else {
                // Submitted choices first, followed by the rest
                val (selectedChoices, otherChoices) = choices.partition {
                    submittedChoices?.contains(it.id) ?: false
                }
                sortedQuestions.addAll(selectedChoices)
                // The divider goes under the last submitted choice. For example, choices A, B, C
                // with submitted {C} give the order C, A, B with the divider under C. If nothing
                // matched, the id is null and no divider shows.
                lastCorrectedChoiceId =
                    if (sortedQuestions.size > 0) sortedQuestions[sortedQuestions.size - 1].id else null
                sortedQuestions.addAll(otherChoices)
            }
        }

        var choiceCount = 0
        for ((index, choice) in sortedQuestions.withIndex()) {
            val choiceId = choice.id
            // A choice is shown if it has a non-empty id, any content items, or the type "choice"
            // in any letter case. A choice with none of these gets no row.
            val shouldShow = !TextUtils.isEmpty(choiceId) ||
                    choice.size() > 0 || "choice".equals(choice.type, ignoreCase = true)

            if (shouldShow) {
                val result = question?.getResult(choiceId)
                val isSelectedChoice = submittedChoices?.contains(choiceId) ?: false
                // Selected choices get one fixed tint and all others another; the tint is used
                // only by bar rows.
                val tintColor = if (isSelectedChoice) 0xFF19A5A3.toInt() else 0xFF6A7070.toInt()

                // In text mode, unselected choices produce no row at all.
                if (isLikertSurvey || question?.surveyResults == null) {
                    if (isSelectedChoice) {
                        // Without result bars only the selected choice is shown, as text
                        val choiceViewLayout = LayoutInflater.from(getContext())
                            .inflate(R.layout.view_survey_feedback_choice_text, choiceContainer, false)
                        val choiceView: MathMlTextView = choiceViewLayout.findViewById(R.id.choice)

                        val checkedMarkText: String = resources.getString(R.string.survey_likert_choice_feedback)
                        // The Likert score is formatted into the feedback string. If Content.from
                        // returns null, no score prefix is added below.
                        val formattedCheckedMark: String = java.lang.String.format(checkedMarkText, choice.likertScore)
                        val checkmarkContent: Content? = Content.from(formattedCheckedMark)

                        var question = arrayListOf<Content>()

                        if (isLikertSurvey && (checkmarkContent != null)) {
                            question.add(checkmarkContent)
                        }
                        val chosenText = Content.create(choice.content)
                        // For Likert surveys the score label is inserted at index 0, so it reads
                        // before the choice text.
                        if (null != chosenText && isLikertSurvey && checkmarkContent != null) {
                            chosenText.add(0, checkmarkContent)
                        }
                        choiceView.setContent(chosenText)
                        // Text rows take their id and insert position from the running choiceCount
                        // 0, 1, 2…, so they stack from the top even when earlier choices were
                        // skipped.
                        choiceViewLayout.id = choiceCount

                        choiceContainer.addView(choiceViewLayout, choiceCount)

                        choiceCount++
                    }
                } else {
                    val choiceView = createChoiceView(context, choiceContainer, choice, result, tintColor,
                        isSelectedChoice, lastCorrectedChoiceId)
                    // Bar rows use their position in the sorted list as both view id and insert
                    // index.
                    choiceView.id = index
                    choiceContainer.addView(choiceView, index)
                }
            }
        }
    }

    /**
     * The position label goes in front of the banner content when the banner has content, and
     * otherwise in front of the prompt. So it appears exactly once when either section exists, as
     * long as Content.from returns a value.
     */
    fun bindQuestion(question: Question?, submittedChoices: ArraySet<String>?, questionPosition: Int, isLikertSurvey: Boolean = false) {
        this.question = question
        this.submittedChoices = submittedChoices
        this.isLikertSurvey = isLikertSurvey

        // Each list stays null when its section is missing; the visibility checks at the end rely
        // on this to hide that view.
        var descriptionContent: MutableList<Content>? = null

        var promptContent: MutableList<Content>? = null

        question?.let {
            val questionPositionText = resources.getString(R.string.survey_choice_position)
            val questionPositionFormatted : String = java.lang.String.format(questionPositionText, questionPosition)
            val questionPositionContent = Content.from(questionPositionFormatted)

            val banner = it.banner

            if (banner != null && banner.content != null) {
                descriptionContent = arrayListOf<Content>()
                // A null result from Content.from means no position label is added.
                questionPositionContent?.let { questionPositionContent: Content ->
                    descriptionContent!!.add(0, questionPositionContent)
                }
                descriptionContent!!.addAll(banner.content!!)
                description.setContent(descriptionContent!!)
            }

            val prompt = it.prompt
            if (prompt != null && prompt.content != null) {
                promptContent = arrayListOf<Content>()
                // The label goes on the prompt only if the banner branch did not already use it.
                if (questionPositionContent != null && descriptionContent == null) {
                    promptContent!!.add(questionPositionContent)
                }

                promptContent!!.addAll(prompt.content!!)
                questionView.setContent(promptContent!!)
            }

            // The fields were assigned at the top of this method, so populateChoices sees this
            // question's data.
            populateChoices()
            authorFeedback.setContent(it.authoredFeedback)
        }

        // A null question skips the block above, so the description, prompt and feedback views are
        // all hidden.
        description.visibility =
            if (descriptionContent != null) View.VISIBLE else View.GONE
        questionView.visibility =
            if (promptContent != null) View.VISIBLE else View.GONE
        authorFeedback.visibility =
            if (question?.authoredFeedback == null) View.GONE else View.VISIBLE
    }

    companion object {
        private const val TAG = "SurveyFeedbackView"
    }
}
