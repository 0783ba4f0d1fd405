/*
 * Gson model of a detected language code and its numeric score, both nullable.
 */
package app.translate

import com.google.gson.annotations.SerializedName

data class DetectedLanguage(
    @SerializedName("language")
    val language: String? = null,
    @SerializedName("score")
    val score: Double? = null
)
