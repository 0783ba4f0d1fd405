/*
 * Models a glossary response as mutable, nullable fields that Gson fills, with nested classes for
 * items, terms, definitions, text semantics, MathML and fallback images. Every field defaults to
 * null, so callers must handle any key that is absent.
 */
package com.melvivik.vegareader.belvivio.model

import com.google.gson.annotations.SerializedName
import com.dratetia.ada.glossary.model.GlossaryContainer

import java.util.ArrayList

class GlossaryResponse {
    var id: String? = null
    var items: List<GlossaryContent>? = null
    var schema: String? = null
    var glossarycontainerdisplay: String? = null
    var type: String? = null
    /**
     * Containers reuse GlossaryContainer rather than a nested class.
     */
    var containers: ArrayList<GlossaryContainer>? = null

    inner class GlossaryContent {
        var itemid: String? = null
        var term: Term? = null

        /**
         * The JSON key definition is read into glossaryDefinition.
         */
        @SerializedName("definition")
        var glossaryDefinition: GlossaryDefinition? = null
        var type: String? = null
        var schema: String? = null
        var word: String? = null
        var mathml: List<Mathml>? = null
    }

    inner class Term {
        var text: String? = null
        var schema: String? = null

        /**
         * Maps the lowercase JSON key textsemantics onto the camel-case property.
         */
        @SerializedName("textsemantics")
        var textSemantics: List<TextSemantic>? = null
    }

    inner class TextSemantic {
        var type: String? = null
        var charStart: Int? = null
        var charEnd: Int? = null
    }

    inner class GlossaryDefinition {
        var text: String? = null
        var schema: String? = null

        @SerializedName("textsemantics")
        var textSemantics: List<TextSemantic>? = null
        var mathml: List<Mathml>? = null
    }


    inner class Mathml {
        var charAt: Int? = null
        var xml: String? = null

        @SerializedName("fallbackimage")
        var fallbackImage: FallbackImage? = null
    }

    inner class FallbackImage {
        var schema: String? = null
        /**
         * Height and width are held as integers in this model.
         */
        var height: Int? = null
        var width: Int? = null
        var path: String? = null
        var imageid: String? = null
        var alttext: String? = null
    }
}
