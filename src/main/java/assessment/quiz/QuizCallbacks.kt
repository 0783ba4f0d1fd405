package assessment.quiz

/**
 * Quiz events reported to the host. onFlagChanged accepts a null flag.
 */
interface QuizCallbacks {
    fun onQuestionAnswered(value: Boolean, currentQuestion: Int)
    fun onReset()
    fun onQuestionChecked(value: Boolean, curentQuestion: Int)
    fun onFlagChanged(flag: Boolean?)
    /** The quiz's own back button: leave the quiz as the system back does. */
    fun navigateBack()
}
