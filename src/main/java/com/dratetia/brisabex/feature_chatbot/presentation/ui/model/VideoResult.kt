/*
 * A closed set of video outcomes: one success object, and four error objects grouped under the
 * sealed Error.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

sealed class VideoResult {
    object Success : VideoResult()


    sealed class Error : VideoResult() {
        object VideoTypeNotSupportedError : Error()
        object MissingRequiredDataError : Error()
        object AuthError : Error()
        object UnknownError : Error()
    }

}
