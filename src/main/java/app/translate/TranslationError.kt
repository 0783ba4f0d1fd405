/*
 * Gson model of an error with a nullable status code and message.
 */
package app.translate

import com.google.gson.annotations.SerializedName

data class TranslationError(
    @SerializedName("statusCode")
    val statusCode: Int? = null,
    @SerializedName("message")
    val message: String? = null
)
