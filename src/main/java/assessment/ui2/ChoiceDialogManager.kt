package assessment.ui2

import android.content.Context
import app.equation.EquationSpanData
import app.equation.FibResponseEventDetails
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import de.greenrobot.event.EventBus

/**
 * Shows the choices of a fill-in-blank dropdown span and posts the confirmed one on the event bus as a
 * FibResponseEventDetails: anchored to the span's text view when it has one (ChoicePopup2), else as
 * a bottom sheet (ChoicePopup). One shared instance.
 */
class ChoiceDialogManager private constructor() {

    fun show(clickableSpanEvent: EquationSpanData, choices: Array<TdxChoice>?, context: Context, isFromLearningAid: Boolean) {
        if (choices == null) {
            return
        }
        val questionId = clickableSpanEvent.questionId ?: ""
        val onSelection: (TdxChoice?, Int) -> Unit = { choice, index ->
            EventBus.getDefault().post(FibResponseEventDetails(choice?.id ?: "", choice, index, clickableSpanEvent, isFromLearningAid))
        }
        if (clickableSpanEvent.textView != null) {
            ChoicePopup2.getInstance().show(context, questionId, choices, null, clickableSpanEvent, onSelection)
        } else {
            ChoicePopup.obtain().show(context, questionId, choices, null, onSelection)
        }
    }

    fun dismiss() {
        ChoicePopup2.getInstance().dismiss()
        ChoicePopup.obtain().dismiss()
    }

    companion object {
        private val instance = ChoiceDialogManager()

        @JvmStatic
        fun getInstance(): ChoiceDialogManager = instance
    }
}
