/*
 * Holds a footnote payload that Gson maps from JSON. Each Items entry groups FootnoteContent
 * records under a footnote id, and each record carries its definition as a
 * GlossaryResponse.GlossaryDefinition.
 */
package com.melvivik.vegareader.footnotes.model

import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import com.google.gson.annotations.SerializedName

class FootnoteResponse {
    var id: String? = null

    var items: List<Items>? = null

    var schema: String? = null

    var type: String? = null

    inner class FootnoteContent {
        var elementdata: GlossaryResponse.GlossaryDefinition? = null

        var id: String? = null

        var schema: String? = null

        var type: String? = null
    }

    inner class Items {
        /**
         * The JSON key is all lowercase, so this annotation maps it onto the camel-case property.
         */
        @SerializedName("footnotecontent")
        var footnoteContent: List<FootnoteContent>? = null

        var schema: String? = null

        var footnoteid: String? = null
    }
}
