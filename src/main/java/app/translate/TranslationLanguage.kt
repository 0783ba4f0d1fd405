package app.translate

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so the no-argument constructor works.
 */
data class TranslationLanguage(
    @c_2("name")
    val name: String? = null,
    @c_2("nativeName")
    val nativeName: String? = null,
    @c_2("dir")
    val dir: String? = null,
    @c_2("code")
    val code: String? = null
)
