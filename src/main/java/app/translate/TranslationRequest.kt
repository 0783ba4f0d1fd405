/*
 * Gson model of a request body carrying a single nullable text field.
 */
package app.translate

import com.google.gson.annotations.SerializedName

data class TranslationRequest(
    @SerializedName("text")
    val text: String? = null
)
