/*
 * Drives TranslationApi through Retrofit and Gson against a local StubServer. The api helper
 * points the client at the server's url. The single test then fetches the language list and
 * afterwards a translation of one sentence into Spanish.
 */
package app.translate

import com.google.gson.GsonBuilder
import com.melvivik.vegareader.api.TranslationApi
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.StubServer

class TranslationApiTest {

    // built the way the reader's ApiProvider builds its translation API
    private fun api(url: String) = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .build()
        .create(TranslationApi::class.java)

    @Test
    fun selectedTextIsTranslatedIntoTheChosenLanguage() {
        // use closes the server even when an assertion inside throws.
        StubServer().start().use { server ->
            val api = api(server.url())

            val languages = api.getTranslationLanguageList("tenant-1", "Bearer token").execute().body()!!
            assertEquals(listOf("es", "fr", "ar"), languages.translationLanguage.map { it.code })

            val response = api.getTranslationContent(
                arrayListOf(TranslationRequest("The cell is a unit of life.")), "tenant-1", "Bearer token", "es"
            ).execute().body()!!
            // single throws unless the response holds exactly one element at each level, so these
            // calls also check the counts.
            val translation = response.aiResponse.single().translations.single()
            assertEquals("El célula es una unidad de vida.", translation.text)
            assertEquals("es", translation.to)
            // detectedLanguage is nullable; when it is missing the assertion compares "en" with
            // null and fails.
            assertEquals("en", response.aiResponse.single().detectedLanguage?.language)
        }
    }
}
