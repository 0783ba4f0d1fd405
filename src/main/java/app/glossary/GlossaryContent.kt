/*
 * Holds text with optional MathML image placements and semantic styling ranges.
 */
package app.glossary

data class GlossaryContent(var content: String?,
                           var math: List<GlossaryMathMl>? = null,
                           var semantics: List<Semantics>? = null
)
