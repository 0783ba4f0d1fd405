/*
 * Top-level constants for the HTML formula handling, compiled into the Java class
 * HtmlSpannableContentFactoryKt. The string holds one paragraph with a bare math element and a
 * span.ql-formula wrapping KaTeX output, each carrying an annotation, which is the shape
 * replaceQueryText rewrites.
 */
@file:JvmName("HtmlSpannableContentFactoryKt")

package com.melvivik.sdk.channels.main.features.channel.common.internal

const val FORMULA_HTML_MOCK_FOR_DEBUG =
    "<p><math alttext=\"4 y\" data-value=\"4y\"><semantics><mrow><mn>4</mn><mi>y</mi></mrow><annotation>4y</annotation></semantics></math>(<span class=\"ql-formula\" data-value=\"x^2-25\">\uFEFF<span contenteditable=\"false\"><span class=\"katex\"><span class=\"katex-mathml\"><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><semantics><mrow><msup><mi>x</mi><mn>2</mn></msup><mo>−</mo><mn>25</mn></mrow><annotation encoding=\"application/x-tex\">x^2-25</annotation></semantics></math></span><span class=\"katex-html\" aria-hidden=\"true\"><span class=\"base\"><span class=\"strut\" style=\"height: 0.8974em; vertical-align: -0.0833em;\"></span><span class=\"mord\"><span class=\"mord mathnormal\">x</span><span class=\"msupsub\"><span class=\"vlist-t\"><span class=\"vlist-r\"><span class=\"vlist\" style=\"height: 0.8141em;\"><span class=\"\" style=\"top: -3.063em; margin-right: 0.05em;\"><span class=\"pstrut\" style=\"height: 2.7em;\"></span><span class=\"sizing reset-size6 size3 mtight\"><span class=\"mord mtight\">2</span></span></span></span></span></span></span></span><span class=\"mspace\" style=\"margin-right: 0.2222em;\"></span><span class=\"mbin\">−</span><span class=\"mspace\" style=\"margin-right: 0.2222em;\"></span></span><span class=\"base\"><span class=\"strut\" style=\"height: 0.6444em;\"></span><span class=\"mord\">25</span></span></span></span></span>\uFEFF</span>)</p>"
/**
 * Joined with FORMULA_QUERY as "math, span.ql-formula", a Jsoup selector matching either element.
 */
const val MATH_QUERY = "math"
const val FORMULA_QUERY = "span.ql-formula"
const val KATEX_QUERY = ".katex-html"
const val ANNOTATION_QUERY = "annotation"
const val ANNOTATION_ATTR = "application/x-tex"
