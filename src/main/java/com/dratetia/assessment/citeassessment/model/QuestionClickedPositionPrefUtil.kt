/*
 * Singleton holding one mutable position shared by all callers in the process, starting at -1.
 */
package com.dratetia.assessment.citeassessment.model

object QuestionClickedPositionPrefUtil {
    var position: Int = -1
}
