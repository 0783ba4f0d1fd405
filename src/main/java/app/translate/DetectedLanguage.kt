package app.translate

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable and default to null when not supplied.
 */
data class DetectedLanguage(
    @c_2("language")
    val language: String? = null,
    @c_2("score")
    val score: Double? = null
)
