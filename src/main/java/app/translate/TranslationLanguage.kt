/*
 * Gson model describing one language by name, native name, dir and code, each a nullable string
 * read from the same-named JSON key.
 */
package app.translate

import com.google.gson.annotations.SerializedName

data class TranslationLanguage(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("nativeName")
    val nativeName: String? = null,
    @SerializedName("dir")
    val dir: String? = null,
    @SerializedName("code")
    val code: String? = null
)
