package uiutils

/**
 * Question properties shared by the assessment screens: whether the current question's
 * properties have been updated (a new assessment screen starts with false).
 */
object QuestionProperties {
    @JvmStatic
    var isQuestionPropertyUpdated: Boolean = false
        private set

    @JvmStatic
    fun updateQuestionProperty(updated: Boolean) {
        isQuestionPropertyUpdated = updated
    }
}
