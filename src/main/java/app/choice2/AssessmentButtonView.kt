/*
 * Renders one full-width, theme-styled action button for an embedded question and launches an
 * activity when it is tapped. bindAssessment must run before any tap. It caches the ids, response
 * and type fields, picks the button id from the label text, and derives grading from the response.
 * onClick reads that id to choose between the matching-style activity, fed through a Bundle, and
 * the shared-writing launcher, fed through a CiteSharedWritingAssessment. When the view leaves the
 * window, the cached type, response and ids go to the listener set through
 * setEmbeddedAssessmentDataListener, if there is one.
 */
package app.choice2

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.citesharedwritingassessment.model.CiteSharedWritingAssessment
import com.dratetia.assessment.common.view.CiteEmbeddedMatchingActivity
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import writing.presenter.WritingMode
import data.listener.AssessmentDataListener
import app.assessment.display.QuestionContentHelper
import assessment.ui2.ProgramKind
import assessment.ui2.ReaderTheme
import assessment.ui2.ThemeState
import ui.binding.ActionButtonViewBinding

public class AssessmentButtonView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0,
  @StyleRes defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyle, defStyleRes),
        View.OnClickListener {

  /**
   * Inflated through a wrapper themed with the secondary assessment style and attached to this
   * view at once; init adds the button to its actionButton container.
   */
  private val binding = ActionButtonViewBinding.inflate(
    LayoutInflater.from(
      ContextThemeWrapper(
        context,
        QuestionContentHelper.getAssessmentsViewStyle(ThemeState.secondaryTheme)
      )
    ), this, true
  )
  /**
   * Stays null until setEmbeddedAssessmentDataListener is called, and while it is null, detaching
   * reports nothing.
   */
  private var dataListener: AssessmentDataListener? = null

  // AssessmentData for returning response to the question.
  private var response: Any? = null
  private var assessmentType: String? = null
  private var itemId: String? = null
  /**
   * Only setGrading writes this, and it keeps its previous value when a bound response is of
   * neither supported type.
   */
  private var grading: String? = null
  private var platformType: ProgramKind? = null
  private var questionContentType: String? = null
  private var attemptId: String? = null
  private var courseId: String? = null
  /**
   * Built in code from the same secondary-themed context as the binding, so its style attributes
   * match the inflated layout.
   */
  private val button: TextView = TextView(
    ContextThemeWrapper(
      context,
      QuestionContentHelper.getAssessmentsViewStyle(ThemeState.secondaryTheme)
    )
  )

  init {
    // Setup button UI
    with(button) {
      layoutParams = (LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      ))
      background =
        ContextCompat.getDrawable(button.context, R.drawable.cite_embedded_action_button)
      gravity = android.view.Gravity.CENTER
      setTextColor(
        QuestionContentHelper.getThemeColor(
          ContextThemeWrapper(
            context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.secondaryTheme)
          ), R.attr.embeddedButtonTextColor
        )
      )
      textSize = 16f
      typeface = Typeface.DEFAULT_BOLD

      val scale = resources.displayMetrics.density
      // Converts 12dp to pixels with rounding. For example, density 2.0 gives 12 * 2 + 0.5 = 24.5,
      // truncated to 24 px. The same value serves as padding on every side and as the bottom
      // margin.
      val padding = (12 * scale + 0.5f).toInt()
      setPadding(padding, padding, padding, padding)

      val params: LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
      // On tablets the button is inset by 100dp on each side (200 px at density 2.0). On phones it
      // spans the full width with only the bottom margin.
      if (resources.getBoolean(R.bool.isTabletType)) params.setMargins(
        (100 * scale + 0.5f).toInt(),
        0,
        (100 * scale + 0.5f).toInt(),
        padding,
      )
      else params.setMargins(0, 0, 0, padding)
      // Replaces the layout params assigned at the top of this block, so these margins are the
      // ones that take effect.
      layoutParams = (params)
    }
    // Add button to layout
    binding.actionButton.addView(button)
  }

  /**
   * Both response types expose settings.grading, and a null settings object sets grading to null.
   */
  private fun setGrading(response: Any?) {
    if (response is PufAssessmentQuestionsResponse) {
      grading = response.settings?.grading
    } else if (response is AssessmentQuestionsResponse) {
      grading = response.settings?.grading
    }
  }

  public fun bindAssessment(
          assessmentItemId: String?,
          response: Any?,
          assessmentType: String?,
          labelText: String,
          platformType: ProgramKind?,
          questionContentType: String?,
          attemptId: String?,
          courseId: String?,
          embeddedButtonColor: Int?,
  ) {
    this.itemId = assessmentItemId
    this.response = response
    this.assessmentType = assessmentType
    this.platformType = platformType
    this.questionContentType = questionContentType
    this.attemptId = attemptId
    this.courseId = courseId

    // Set the button ID from the label text
    // Set text and click listener on button
    if ("Matching question".equals(labelText, ignoreCase = true)) {
      // onClick dispatches on this id. The label is compared ignoring case, and a label matching
      // none of the four texts leaves the id as it was, so a tap does nothing unless an earlier
      // bind set a recognized id.
      button.id = (R.id.embeddedMatchingButton)
    } else if ("Sorting question".equals(labelText, ignoreCase = true)) {
      button.id = (R.id.embeddedSortingButton)
    } else if ("Vocabulary question".equals(labelText, ignoreCase = true)) {
      button.id = (R.id.embeddedVocabularyButton)
    } else if ("Shared writing question".equals(labelText, ignoreCase = true)) {
      button.id = (R.id.embeddedSharedWritingButton)
    }
    button.text = labelText
    button.setOnClickListener(this)

    //Update Color of Embedded button
    if (embeddedButtonColor != null) {
      // Tints the background drawable fetched in init; a null color leaves the drawable's own
      // appearance.
      button.background?.setTint(embeddedButtonColor)
    }

    setGrading(response)
  }

  public override fun onClick(view: View?) {
    if (view != null) {
      // Matching, sorting and vocabulary questions share one activity, and question_type tells it
      // which kind it is.
      if (view.id == R.id.embeddedMatchingButton || view.id == R.id.embeddedSortingButton || view.id == R.id.embeddedVocabularyButton) {
        ThemeState.setTheme(ThemeState.secondaryTheme)
        val bundle = Bundle()
        bundle.putString("courseId", courseId)
        bundle.putString("attemptId", attemptId)
        bundle.putString("itemId", itemId)
        bundle.putString("grading", grading)
        bundle.putBoolean("is_embedded", false)
        bundle.putBoolean("see_result", true)
        // A null platformType falls back to GLP.
        bundle.putSerializable(
          "platform_type",
          platformType ?: ProgramKind.GLP
        )
        bundle.putString("question_type", questionContentType)

        val intent: Intent = CiteEmbeddedMatchingActivity.createIntent(
          context, bundle
        )
        context.startActivity(intent)
      } else if (view.id == R.id.embeddedSharedWritingButton) {
        ThemeState.setTheme(ThemeState.secondaryTheme)
        val citeSharedWritingAssessment = CiteSharedWritingAssessment()
        citeSharedWritingAssessment.setQuestionContentType(questionContentType)
        citeSharedWritingAssessment.writerType = (WritingMode.SHARED_WRITING)
        citeSharedWritingAssessment.responseText = ("sharedwriting")
        val assignmentAsset = AssignmentAsset()
        assignmentAsset.assessmentType = WritingMode.SHARED_WRITING.name
        assignmentAsset.platformType = ProgramKind.GLP
        // The attemptId is stored as the asset's assignmentId and the itemId as its activityId.
        assignmentAsset.assignmentId = (attemptId)
        assignmentAsset.activityId = (itemId)
        assignmentAsset.courseId = (courseId)
        citeSharedWritingAssessment.assignmentAsset = (assignmentAsset)

        // A null courseId is passed as an empty string here, while the Bundle path above passes
        // null through.
        val startArguments = CiteAssessmentActivity.Launcher.createArguments(
          citeSharedWritingAssessment,
          courseId ?: "",
          ReaderTheme.valueOf(ThemeState.secondaryTheme)
        )
        val intent: Intent = CiteAssessmentActivity.Launcher.createIntent(
          context,
          startArguments
        )
        context.startActivity(intent)
      }
    }
  }

  protected override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Reports whatever was last bound, with the third field always null; a view that was never
    // bound reports a null type, response and ids.
    if (dataListener != null) {
      dataListener!!.onAssessmentData(
        EmbeddedAssessmentData(
          assessmentType,
          response,
          null,
          itemId,
          attemptId
        )
      )
    }
  }

  /**
   * Passing null removes the listener, so later detaches send nothing.
   */
  public fun setEmbeddedAssessmentDataListener(embeddedAssessmentDataListener: AssessmentDataListener?) {
    dataListener = embeddedAssessmentDataListener
  }
}
