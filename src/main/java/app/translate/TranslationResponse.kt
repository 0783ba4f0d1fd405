/*
 * Gson model of a response with request and response ids, a language list, an optional error and a
 * list of AI results.
 */
package app.translate

import com.google.gson.annotations.SerializedName

data class TranslationResponse(
    @SerializedName("requestId")
    val requestId: String? = null,
    @SerializedName("responseId")
    val responseId: String? = null,
    @SerializedName("translation")
    val translationLanguage: ArrayList<TranslationLanguage> = arrayListOf(),
    @SerializedName("error")
    val error: TranslationError? = TranslationError(),
    @SerializedName("aiResponse")
    val aiResponse: ArrayList<AiResponse> = arrayListOf(),
)
