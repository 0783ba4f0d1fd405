package app.translate

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults give an empty DetectedLanguage and list, so neither is null unless passed null.
 */
data class AiResponse
    (
    @c_2("detectedLanguage")
    val detectedLanguage: DetectedLanguage? = DetectedLanguage(),
    @c_2("translations")
    val translations: ArrayList<Translations> = arrayListOf()
)
