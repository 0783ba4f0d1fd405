/*
 * Gson model of one translation entry with nullable text and to fields.
 */
package app.translate

import com.google.gson.annotations.SerializedName

data class Translations(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("to")
    val to: String? = null
)
