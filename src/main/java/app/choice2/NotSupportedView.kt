package app.choice2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import data.listener.AssessmentDataListener
import app.assessment.display.QuestionContentHelper
import assessment.ui2.ThemeState

/**
 * View that shows the not-supported layout and, when detached, passes
 * the assessmentItemId and attemptId via AssessmentDataListener
 */
public class NotSupportedView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0,
  @StyleRes defStyleRes: Int = 0,
) : LinearLayout(
  context, attrs, defStyle, defStyleRes
) {

  private var dataListener: AssessmentDataListener? = null

  // cached values in order to use them during callback
  private var itemId: String? = null
  private var attemptId: String? = null

  init {
    View.inflate(
      ContextThemeWrapper(
        context,
        QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme)
      ),
      R.layout.embedded_not_supported_view, this
    )
  }

  /**
   * If this is never called, both ids are reported as null on detach.
   */
  public fun setAssessmentIds(assessmentItemId: String?, attemptId: String?) {
    this.itemId = assessmentItemId
    this.attemptId = attemptId
  }

  // Report the cached IDs to the listener when detached
  protected override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // With no listener set, detaching reports nothing.
    if (dataListener != null) {
      dataListener!!.onAssessmentData(
        EmbeddedAssessmentData(
          "notSupportedView",
          null,
          null,
          itemId,
          attemptId
        )
      )
    }
  }

  // Set the listener that receives the assessment data
  public fun setEmbeddedAssessmentDataListener(embeddedAssessmentDataListener: AssessmentDataListener?) {
    dataListener = embeddedAssessmentDataListener
  }
}
