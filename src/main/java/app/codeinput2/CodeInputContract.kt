/*
 * Declares the two calls a code-input screen makes, loading a stored answer and submitting code,
 * and the View2 callbacks that carry the results, the loading state and any errors back to the
 * screen.
 */
package app.codeinput2

import assessment.ui2.ProgramKind
import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.models.AnswerData

interface CodeInputContract {

    interface View2 {
        fun showServerError(errorResponse: ServerErrorResponse)
        fun setLoading(displayed: Boolean)
        fun showAnswer(response: ShowAnswer?)
        fun showSubmitResult(response: JsonElement?)
        fun showSubmitError()
    }

    /**
     * The presenter sends GLP to the ACS service; a null platformType is handled like every other
     * kind.
     */
    fun fetchAnswer(
        attemptId: String,
        activityId: String,
        questionId: String?,
        platformType: ProgramKind?
    )

    fun submitAnswer(
        attemptId: String,
        activityId: String,
        questionId: String?,
        platformType: ProgramKind?,
        answerData: AnswerData?
    )
}
