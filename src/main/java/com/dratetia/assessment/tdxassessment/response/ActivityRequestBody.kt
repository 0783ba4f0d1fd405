/*
 * Holds the settings for an activity request, with defaults of native mobile on, play mode
 * "normal", the feedback link flag as the string "true" and type "external"; theme, client version
 * and activity URI start null.
 */
package com.dratetia.assessment.tdxassessment.response

class ActivityRequestBody {
    var nativeMobile = true
    var theme : String? = null
    var playMode : String = "normal"
    var showIncorrectFeedbackLink : String = "true"
    private val freezeCorrectAnswers = true
    var type : String = "external"
    var clientVersion : String? = null
    var activityUri : String? = null

    override fun toString(): String {
        // Play mode is printed under the label status, and freezeCorrectAnswers is left out.
        return "ActivityRequestBody [nativeMobile = $nativeMobile, theme = $theme, status = $playMode, showIncorrectFeedbackLink = $showIncorrectFeedbackLink, type = $type, clientVersion = $clientVersion, activityUri = $activityUri]"
    }
}
