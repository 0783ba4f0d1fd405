/*
 * Converts parsed glossary data into the common term-definition sets in two shapes:
 * GlossaryTermDefSet with styled content, and TermDefSet with plain Content. Both extensions walk
 * the requested ids in order and look each one up among the glossary's items. Ids with no match
 * are skipped, so the output follows the ids list, not the item order. For styled content,
 * getTextStyleItems turns text semantics into character-range styles and getMathML turns MathML
 * entries into items anchored at one position. getTextStylesType maps semantic type names to HTML
 * tags.
 */
package com.melvivik.vegareader.belvivio.model

import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.MathMl
import com.melvivik.vegareader.model.TextSemantic
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.FallbackImage
import com.dratetia.aquila.common.data.GlossaryContent
import com.dratetia.aquila.common.data.GlossaryTermDef
import com.dratetia.aquila.common.data.GlossaryTermDefSet
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.TextStyleItem

import app.content.HtmlTag
import com.dratetia.ada.glossary.model.SemanticsType

/**
 * Keeps only MathML entries that have a charAt position and drops the rest; a null list gives an
 * empty result. The range fields stay null because each item is anchored at a single character.
 */
private fun getMathML(mathML: List<MathMl>?): List<TextStyleItem> {
    val textStyleItems = mutableListOf<TextStyleItem>()
    mathML?.forEach { mathMl ->
        mathMl.charAt?.let {
            // Any missing fallback image field becomes an empty string; an entry with no fallback
            // image leaves the field null.
            val fallBackImage = mathMl.fallbackimage?.let { fallBackImage ->
                FallbackImage(
                    schema = fallBackImage.schema ?: "",
                    height = fallBackImage.height ?: "",
                    width = fallBackImage.width ?: "",
                    path = fallBackImage.path ?: "",
                    imageid = fallBackImage.imageid ?: "",
                    alttext = fallBackImage.alttext ?: ""
                )
            }

            val textStyleItem = TextStyleItem(
                charStart = null,
                charEnd = null,
                type = null,
                xml = mathMl.xml,
                charAt = mathMl.charAt,
                fallbackimage = fallBackImage
            )
            textStyleItems.add(textStyleItem)
        }
    }
    return textStyleItems
}

/**
 * Produces one range-styled item per semantic, in input order. An unrecognised type gives a null
 * style rather than dropping the item.
 */
private fun getTextStyleItems(textSemantics: List<TextSemantic>?): List<TextStyleItem> {
    val textStyleItems = mutableListOf<TextStyleItem>()
    textSemantics?.forEach {
        val textStyleItem = TextStyleItem(
            charStart = it.charStart,
            charEnd = it.charEnd,
            type = getTextStylesType(it.type),
            xml = null,
            charAt = null,
            fallbackimage = null
        )
        textStyleItems.add(textStyleItem)
    }
    return textStyleItems
}

// Maps a semantic type name (case-insensitive) to its text style, or null when unknown
private fun getTextStylesType(type: String?) = when {
    type.equals(SemanticsType.SUBSCRIPT.toString(), true) -> HtmlTag.SUB_SCRIPT
    type.equals(SemanticsType.SUPERSCRIPT.toString(), true) -> HtmlTag.SUPER_SCRIPT
    type.equals(SemanticsType.STRONG.toString(), true) -> HtmlTag.BOLD
    type.equals(SemanticsType.UNDERLINE.toString(), true) -> HtmlTag.UNDERLINE
    type.equals(SemanticsType.ITALIC.toString(), true) -> HtmlTag.ITALIC
    type.equals(SemanticsType.STRIKETHROUGH.toString(), true) -> HtmlTag.STRIKE_THROUGH
    // These three names have no SemanticsType entry here: for example "Emphasis" becomes italic. A
    // null type matches no branch and gives null.
    type.equals("EMPHASIS", true) -> HtmlTag.ITALIC
    type.equals("CITE", true) -> HtmlTag.UNDERLINE
    type.equals("SUPERSEDED", true) -> HtmlTag.STRIKE_THROUGH
    else -> null
}

internal fun Glossary.toGlossaryTermDefSet(
    chapterId: String? = null,
    chapterTitle: String? = null,
    ids: List<String>
): GlossaryTermDefSet {
    val glossarySolmeTia = mutableListOf<GlossaryTermDef>()
    // Each id is looked up with find, so only the first item with that id is used. Duplicate ids
    // add the same entry twice, and unknown ids add nothing.
    ids.forEach { itemId ->
        var glossaryTerm: GlossaryContent?
        var glossaryTermDef: GlossaryContent?
        items?.find { it.itemid == itemId }?.let { glossary ->
            glossaryTerm = if (glossary.term != null) {
                GlossaryContent(
                    schema = glossary.term!!.schema ?: "",
                    text = glossary.term!!.text ?: "",
                    textsemantics = getTextStyleItems(glossary.term!!.textsemantics),
                    mathml = getMathML(glossary.term!!.mathml)
                )
            } else {
                // Without a structured term, the plain word becomes the text with an empty schema,
                // or an empty string if word is also null.
                GlossaryContent(schema = "", text = glossary.word ?: "")
            }

            glossaryTermDef = if (glossary.definition != null) {
                GlossaryContent(
                    schema = glossary.definition!!.schema ?: "",
                    text = glossary.definition!!.text ?: "",
                    textsemantics = getTextStyleItems(glossary.definition!!.textsemantics),
                    mathml = getMathML(glossary.definition!!.mathml)
                )
            } else {
                GlossaryContent(schema = "", text = "")
            }

            // Schema and itemid must be non-null on every matched item; otherwise the !! throws
            // NullPointerException and the whole conversion fails.
            val glossaryTermDef = GlossaryTermDef(
                schema = glossary.schema!!,
                term = glossaryTerm!!,
                definition = glossaryTermDef!!,
                itemid = glossary.itemid!!,
                false,
                null,
                null,
                null
            )
            glossarySolmeTia.add(glossaryTermDef)
        }
    }
    // Chapter id and title default to empty strings, and the other set fields are fixed values.
    return GlossaryTermDefSet(
        schema = "",
        id = chapterId ?: "",
        title = chapterTitle ?: "",
        caption = "",
        null,
        items = glossarySolmeTia,
        type = ""
    )
}
internal fun Glossary.toTermDefSet(
    chapterId: String? = null,
    chapterTitle: String? = null,
    ids: List<String>,
    languageCode: String? = null): TermDefSet {
    val glossarySolmeTia = arrayListOf<TermDef>()
    // A null languageCode matches items of any language. Otherwise the comparison ignores case, so
    // "EN" matches an item whose lang is "en".
    ids.forEach { itemId ->
        var glossaryTerm: Content?
        var glossaryTermDef: Content?
        // Matches the item id and, when a language code is given, the item's language
        items?.find { it.itemid == itemId && (languageCode == null || languageCode.equals(it.lang,true)) }?.let { glossary ->
            glossaryTerm = if (glossary.term != null) {
                Content().apply {
                    id = itemId
                    type = "text"
                    urn = glossary.term!!.schema ?: ""
                    text = glossary.term!!.text ?: ""
                }
            } else {
                // This fallback sets no id or urn, unlike the term built from a structured term.
                Content().apply {
                    type = "text"
                    text = glossary.word ?: ""
                }
            }

            glossaryTermDef = if (glossary.definition != null) {
                Content().apply {
                    id = itemId
                    type = "text"
                    urn = glossary.definition!!.schema ?: ""
                    text = glossary.definition!!.text ?: ""
                }
            } else {
             // A missing definition becomes a default Content with no fields set here.
             Content()
            }

            // Unlike the styled variant, a null itemid becomes an empty string here instead of
            // throwing.
            val glossaryTermDef = TermDef(
                id = glossary.itemid ?: "",
                term = glossaryTerm!!,
                definition = glossaryTermDef!!,
                false
            )
            glossarySolmeTia.add(glossaryTermDef)
        }
    }
    return TermDefSet(
        id = chapterId ?: "",
        title = chapterTitle  ?: "",
        "",
        null,
        items = glossarySolmeTia
    )
}
