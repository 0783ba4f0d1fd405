package app.translate

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so an empty error carries no status.
 */
data class TranslationError(
    @c_2("statusCode")
    val statusCode: Int? = null,
    @c_2("message")
    val message: String? = null
)
