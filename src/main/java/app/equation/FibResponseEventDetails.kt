package app.equation

import com.dratetia.assessment.tdxassessment.response.TdxChoice

/**
 * The choice picked for a fill-in-blank span, posted on the event bus to the screen that shows the
 * span's card. choice is null (choiceIndex -1) when the placeholder row was confirmed.
 */
class FibResponseEventDetails(
    val response: String,
    val choice: TdxChoice?,
    val choiceIndex: Int,
    val clickableSpanEvent: EquationSpanData,
    val isFromLearningAid: Boolean
)
