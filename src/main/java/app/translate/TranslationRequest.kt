package app.translate

import com.google.gson.annotations.SerializedName as c_2

/**
 * Text defaults to null, so an empty request carries no text.
 */
data class TranslationRequest(
    @c_2("text")
    val text: String? = null
)
