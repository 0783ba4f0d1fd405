/*
 * Maps error responses, given as raw strings that may or may not be JSON, to localized messages
 * from the passed LocalizedStrings, and maps source type strings to a content type. Each function
 * parses the body with JSONObject and swallows parse failures, returning a fallback string instead
 * of throwing. getErrorMessage and getErrorMessageForStatus start from a default that depends on
 * channel mode and overwrite it only when a case matches.
 */
package app.tutor

import android.text.TextUtils
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.BrisaBexConfigManager
import com.dratetia.brisabex.core.SourceType
import app.brisabex.LocalizedStrings
import org.json.JSONObject

/**
 * Only an integer statusCode of 500 or 504 gives a localized message; integer 401, or a JSON body
 * without statusCode, gives an empty string. Other codes, a string statusCode such as "500", or a
 * non-JSON body return defaultMessage, or the raw error when that is null.
 */
fun extractErrorMessage(
    error: String, defaultMessage: String? = null,
    resourceProvider: LocalizedStrings
): String {

    try {
        val jsonObject = JSONObject(error)
        if (jsonObject.has("statusCode")) {
            val statusCode = jsonObject["statusCode"]
            if (statusCode is Int && statusCode == 500) {
                return resourceProvider.getString(R.string.ai_tutor_error_code_500)
            }
            if (statusCode is Int && statusCode == 504) {
                return resourceProvider.getString(R.string.ai_tutor_error_code_504)
            }
            if(statusCode is Int && statusCode == 401) {
                return ""
            }

        } else {
            return ""
        }
    } catch (e: Exception) {
        // Parsing as JSON failed
    }

    return defaultMessage ?: error
}

/**
 * Only a 403 status reads errorCode; a missing key, another status or a non-JSON body gives an
 * empty string.
 */
fun extractErrorCode(error: String, statusCodeResponse: Int): String {
    if (statusCodeResponse == 403) {
        try {
            val jsonObject = JSONObject(error)
            return if (jsonObject.has("errorCode")) {
                jsonObject["errorCode"].toString()
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return ""
}

/**
 * For non-403 errors a statusCode in the JSON body wins over the HTTP status: HTTP 500 with
 * {"statusCode":404} gives the 400 message. A plain-text body fails to parse and keeps the
 * default, even with HTTP 500.
 */
fun getErrorMessage(
    error: String, statusCodeResponse: Int,
    resourceProvider: LocalizedStrings
): String {
    var errorMessage = if (BrisaBexConfigManager.isChannelMode()) {
        resourceProvider.getString(R.string.ai_tutor_default_error_message_for_channel)
    } else {
        resourceProvider.getString(R.string.ai_tutor_default_error_message)
    }
    try {
        if (statusCodeResponse == 403) {
            val jsonObject = JSONObject(error)
            errorMessage = if (jsonObject.has("errorCode")) {
                // Any errorCode other than BRLN0001, or none at all, on a 403 uses the 400
                // message.
                if (jsonObject["errorCode"] == "BRLN0001") {
                    resourceProvider.getString(R.string.ai_tutor_instructor_disabled_msg)
                } else {
                    resourceProvider.getString(R.string.ai_tutor_error_code_400)
                }
            } else {
                resourceProvider.getString(R.string.ai_tutor_error_code_400)
            }
        } else if (error == "Connection Error! Please try again later.") {
            errorMessage = resourceProvider.getString(R.string.ai_tutor_connection_error)
        } else {
            val data = JSONObject(error)
            val statusCode = if (data.has("statusCode")) {
                data["statusCode"].toString()
            } else {
                statusCodeResponse.toString()
            }
            // Only the first character is checked, so 404 and 429 give the 400 message, 502 gives
            // the 500 message, and codes like 200 keep the default.
            if (statusCode.startsWith("4")) {
                errorMessage = resourceProvider.getString(R.string.ai_tutor_error_code_400)
            } else if (statusCode.startsWith("5")) {
                errorMessage = if (statusCode == "504") {
                    resourceProvider.getString(R.string.ai_tutor_error_code_504)
                } else {
                    resourceProvider.getString(R.string.ai_tutor_error_code_500)
                }
            } else if (statusCode == "ECONNABORTED") {
                errorMessage = resourceProvider.getString(R.string.ai_tutor_e_conn_aborted_error_message)
            } else if (statusCode.isEmpty()) {
                errorMessage = resourceProvider.getString(R.string.ai_tutor_error_code_500)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return errorMessage
}

/**
 * Same mapping as getErrorMessage, except that its last branch uses only the HTTP status and never
 * parses the body, so a plain-text body with HTTP 503 still yields the 500 message.
 */
fun getErrorMessageForStatus(
    error: String, statusCodeResponse: Int,
    resourceProvider: LocalizedStrings
): String {
    var errorMessage = if (BrisaBexConfigManager.isChannelMode()) {
        resourceProvider.getString(R.string.ai_tutor_default_error_message_for_channel)
    } else {
        resourceProvider.getString(R.string.ai_tutor_default_error_message)
    }
    try {
        if (statusCodeResponse == 403) {
            val jsonObject = JSONObject(error)
            errorMessage = if (jsonObject.has("errorCode")) {
                if (jsonObject["errorCode"] == "BRLN0001") {
                    resourceProvider.getString(R.string.ai_tutor_instructor_disabled_msg)
                } else {
                    resourceProvider.getString(R.string.ai_tutor_error_code_400)
                }
            } else {
                resourceProvider.getString(R.string.ai_tutor_error_code_400)
            }
        } else if (error == "Connection Error! Please try again later.") {
            errorMessage = resourceProvider.getString(R.string.ai_tutor_connection_error)
        } else {
            val statusCode = statusCodeResponse.toString()
            if (statusCode.startsWith("4")) {
                errorMessage = resourceProvider.getString(R.string.ai_tutor_error_code_400)
            } else if (statusCode.startsWith("5")) {
                errorMessage = if (statusCode == "504") {
                    resourceProvider.getString(R.string.ai_tutor_error_code_504)
                } else {
                    resourceProvider.getString(R.string.ai_tutor_error_code_500)
                }
            } else if (statusCode == "ECONNABORTED") {
                errorMessage = resourceProvider.getString(R.string.ai_tutor_e_conn_aborted_error_message)
            } else if (statusCode.isEmpty()) {
                errorMessage = resourceProvider.getString(R.string.ai_tutor_error_code_500)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return errorMessage
}

/**
 * Null or empty gives null, WHOLE_CHAPTER or the CHAPTER source type gives "chapter", and every
 * other non-empty value, including unknown ones, gives "section".
 */
fun toContentType(type: String?) : String? {
    return if(!TextUtils.isEmpty(type)){
        if(type == "CURRENT_SECTION"){
            return "section"
        }
        else if(type == "WHOLE_CHAPTER" || type == SourceType.CHAPTER.type){
            return "chapter"
        }
        else if (type == SourceType.SECTION.type || type == SourceType.MODULE.type ||
            type == SourceType.SUBMODULE.type || type == SourceType.SLATE.type ||
            type == SourceType.PAGE.type) {
            return "section"
        } else if (type == SourceType.TOPIC.type) {
            return "section"
        }
        else {
            return "section"
        }
    } else{
        null
    }
}
