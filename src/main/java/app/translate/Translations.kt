package app.translate

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null when the value is not supplied.
 */
data class Translations(
    @c_2("text")
    val text: String? = null,
    @c_2("to")
    val to: String? = null
)
