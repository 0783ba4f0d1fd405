/*
 * Gson model for one AI result: a nullable detected language and a list of translations.
 */
package app.translate

import com.google.gson.annotations.SerializedName

data class AiResponse
    (
    @SerializedName("detectedLanguage")
    val detectedLanguage: DetectedLanguage? = DetectedLanguage(),
    @SerializedName("translations")
    val translations: ArrayList<Translations> = arrayListOf()
)
