package com.melvivik.vegareader.utils

import android.webkit.MimeTypeMap

import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.CustomBasketType
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryMathMl
import com.dratetia.ada.glossary.model.Semantics
import com.dratetia.ada.glossary.model.SemanticsType

/*
* Convert GlossaryResponse.Mathml to GlossaryMathMl
* @receiver The mathml to convert
* @return The converted GlossaryMathMl
*/
fun GlossaryResponse.Mathml?.toGlossaryMathMl(): GlossaryMathMl? {
  // A missing fallback image gives an empty path and a 0 width and height; a missing charAt gives
  // 0.
  return this?.let { ml ->
    GlossaryMathMl(
      src = ml.fallbackImage?.path.orEmpty(),
      charAt = ml.charAt ?: 0,
      width = ml.fallbackImage?.width ?: 0,
      height = ml.fallbackImage?.height ?: 0
    )
  }
}

// Returns null for a null or empty list.
fun List<GlossaryResponse.Mathml>?.toGlossaryMathMlList(): List<GlossaryMathMl>? {
  // List elements are non-null, so each maps to a result and the output keeps the input's size.
  return this?.takeIf { it.isNotEmpty() }?.let { mathmlList ->
    mathmlList
        .map { it.toGlossaryMathMl() }
        .filter { it != null }
        .map { it!! }
  }
}

/*
* Convert GlossaryResponse.TextSemantic to Semantics
* @receiver The textSemantic to convert
* @return The converted Semantics
*/
fun GlossaryResponse.TextSemantic?.toSemantics(): Semantics? {
  return this?.let { smantic ->
    val startIndex = smantic.charStart ?: 0
    // endIndex is one past charEnd: charStart 3 and charEnd 7 give 3 and 8. A missing charEnd
    // gives 0, not 1.
    val endIndex = (smantic.charEnd?.plus(1)) ?: 0
    val type = smantic.type.toSemanticsType()

    Semantics(
      charStart = startIndex,
      charEnd = endIndex,
      type = type
    )
  }
}

// Returns null for a null or empty list.
fun List<GlossaryResponse.TextSemantic>?.toSemanticsList(): List<Semantics>? {
  return this?.takeIf { it.isNotEmpty() }?.let { smanticList ->
    smanticList
        .map { it.toSemantics() }
        .filter { it != null }
        .map { it!! }
  }
}

/**
 * The text passes through unchanged; an empty mathml or semantics list becomes null.
 */
fun toGlossaryContent(definition: GlossaryResponse.GlossaryDefinition): GlossaryContent {
  return GlossaryContent(
    content = definition.text,
    math = definition.mathml.toGlossaryMathMlList(),
    semantics = definition.textSemantics.toSemanticsList()
  )

}

/*
* Extracts the file extension from the given URL.
* @param url The URL to extract the file extension from.
* @return The file extension of the URL.
*/
fun extractFileExtension(url: String?) =
    MimeTypeMap.getFileExtensionFromUrl(url)

/**
 * Converts the chapter ID to an offset.
 * The offset is calculated by multiplying the chapter ID by 10000.
 * If the chapter ID is null or empty, it defaults to 900000.
 */
fun chapterIdToOffset(chapterId: String?) =
  if (chapterId.isNullOrEmpty()) 900000 else chapterId.toInt() * 10000

/**
 * Converts a string type to the corresponding SemanticsType enum value.
 *
 * @receiver The string type to convert.
 * @return The SemanticsType enum value corresponding to the given string type.
 */
fun String?.toSemanticsType(): SemanticsType {
  // Exact, case-sensitive match against AppConfig values. Null, unknown types and strongType all
  // fall through to STRONG.
  return when (this) {
    AppConfig.superscriptType -> SemanticsType.SUPERSCRIPT
    AppConfig.subscriptType -> SemanticsType.SUBSCRIPT
    AppConfig.citeType -> SemanticsType.UNDERLINE
    AppConfig.supersededType -> SemanticsType.STRIKETHROUGH
    AppConfig.emphasisType -> SemanticsType.ITALIC
    else -> SemanticsType.STRONG
  }
}

/**
 * Checks if a given URL contains either "glossary" or "footnotes", ignoring case.
 *
 * @return `true` if the URL contains "glossary" or "footnotes", `false` otherwise.
 */
fun String.isGlossaryOrFootnotes(): Boolean {
  // Substring match, so these words anywhere in the string match, including in a query or
  // fragment.
  return this.toString().contains("glossary", ignoreCase = true) || this.contains(
    "footnotes",
    true
  )
}

/**
 * Extension function for converting a Children object to an InteractiveElement object.
 * Maps the media type to a CustomBasketType or defaults to EXTERNAL_LINKS.
 *
 * @receiver Children object.
 * @return Corresponding InteractiveElement object.
 */
fun Children.toInteractiveElement(): InteractiveElement {
  return InteractiveElement().apply {
    // "VIDEO" and "H264_TYPE" both give VIDEO. A null or unlisted type gives EXTERNAL_LINKS.
    customBasketType = when (this@toInteractiveElement.mediaType) {
      "IMAGE_TYPE" -> CustomBasketType.IMAGE
      "PAGE_TYPE" -> CustomBasketType.INTERNAL_LINKS
      "AUDIO_TYPE", "FACELESSAUDIO_TYPE" -> CustomBasketType.AUDIO
      "VIDEO" -> CustomBasketType.VIDEO
      "H264_TYPE" -> CustomBasketType.VIDEO
      else -> CustomBasketType.EXTERNAL_LINKS
    }
    // A null uri or title becomes an empty string.
    urn = this@toInteractiveElement.uri.orEmpty()
    highlightText = this@toInteractiveElement.title.orEmpty()
  }
}
