package app.translate

import com.google.gson.annotations.SerializedName as c_2

/**
 * The error field defaults to an empty TranslationError rather than null, so check its fields, not
 * the reference.
 */
data class TranslationResponse(
    @c_2("requestId")
    val requestId: String? = null,
    @c_2("responseId")
    val responseId: String? = null,
    @c_2("translation")
    val translationLanguage: ArrayList<TranslationLanguage> = arrayListOf(),
    @c_2("error")
    val error: TranslationError? = TranslationError(),
    @c_2("aiResponse")
    val aiResponse: ArrayList<AiResponse> = arrayListOf(),
)
