/*
 * Holds a nullable bin id together with a ChoiceItem as one immutable value.
 */
package com.dratetia.assessment.models

data class SortingFeedbackBottomSheetData(val binId: String?, val choiceItem: ChoiceItem)
