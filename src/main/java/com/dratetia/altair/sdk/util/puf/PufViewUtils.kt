/*
 * Builds Android text for PUF content: heading TextViews added to a parent layout, and styled,
 * clickable or linked spans for single inline items. renderElement and renderElementList join the
 * plain text of the inline contents into one SelectableTextView and size it by heading level.
 * buildInlineSpan chooses how to build a span from the item's type, then layers whole-range style
 * spans on it through the private helpers. A tap on a glossary or footnote span reaches the
 * supplied StudyToolListener through GlossaryFootnoteSpan.
 */
package com.dratetia.altair.sdk.util.puf

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.ViewGroup
import android.widget.LinearLayout
import chatbot.listeners.StudyToolListener
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.puf.InlineContent
import com.dratetia.altair.sdk.model.puf.JsonPufElement

class PufViewUtils {

    companion object{

        /**
         * Appends one full-width header TextView to parent; a null parent makes it a no-op.
         */
        fun renderElement(parent: ViewGroup?, element: JsonPufElement) {
            parent?.let {
                val ssb = SpannableStringBuilder()
                val tv = SelectableTextView(it.context)
                // Lets clickable spans in the text receive taps.
                tv.movementMethod = LinkMovementMethod.getInstance()
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the top margin of 50
                // is in pixels.
                val param = LinearLayout.LayoutParams(-1, -2)
                param.topMargin = 50
                tv.layoutParams = param


                // Only the raw text is joined, so inline markup and link data are not applied
                // here.
                element.inlineContents?.forEach {
                    ssb.append(it.text )
                }

                tv.text = ssb
                // A missing level defaults to 1, which gives 24sp.
                val level = element.level ?: 1
                applyHeaderSize(tv, level )
                it.addView(tv)
            }

        }

        /**
         * Adds one header TextView for each cell whose subheading is main or subtitle, ignoring
         * case; other cells add nothing.
         */
        fun renderElementList(parent: ViewGroup?, element: JsonPufElement) {
            parent?.let {
                element.cells?.forEach { cell->
                    if("main".equals(cell.subheading,true) ||
                        "subtitle".equals(cell.subheading,true)){
                        val ssb = SpannableStringBuilder()
                        val tv = SelectableTextView(it.context)
                        tv.movementMethod = LinkMovementMethod.getInstance()
                        val param = LinearLayout.LayoutParams(-1, -2)
                        tv.layoutParams = param


                        cell.inlineContents?.forEach { content->
                            ssb.append(content.text )
                        }

                        tv.text = ssb
                        // main maps to level 1 (24sp) and subtitle to level 2 (20sp).
                        val level =  if ("main".equals(cell.subheading,true) ) 1 else 2
                        applyHeaderSize(tv, level )
                        it.addView(tv)
                    }

                }

            }

        }

        /**
         * Only levels 1 and 2 change the size; any other value leaves the TextView's default size.
         */
        private fun applyHeaderSize(header: SelectableTextView, level: Int) {
            when(level){
                1 -> {
                    header.textSize = 24F
                }
                2 -> {
                    header.textSize = 20F
                }
            }

        }

        /**
         * Returns one span for a single inline item, or null for an unknown type or for a glossary
         * term with no definition; a null listener gives footnote and glossary spans that cannot
         * be clicked.
         */
        fun buildInlineSpan(inlineContent: InlineContent, interactiveTap: StudyToolListener? ): SpannableString? {
            if(inlineContent.type == "text"){
                val span = SpannableString(inlineContent.text)
                inlineContent.text?.let {
                    // Black covers the whole text before the markup spans are stacked over it.
                    span.setSpan(ForegroundColorSpan(Color.BLACK),0,it.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                inlineContent.inlineMarkup?.let {
                    for (markup in it) {
                        addInlineStyleSpan(span,markup)

                    }
                }

                return span

            } else if(inlineContent.type == "inlineQuotation"){
                // The quotes are added around the text, and the black span below covers them too
                // because it uses the quoted length.
                val span = SpannableString("\"" + inlineContent.text + "\"")
                inlineContent.text?.let {
                    span.setSpan(ForegroundColorSpan(Color.BLACK),0,span.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                inlineContent.inlineMarkup?.let {
                    for (markup in it) {
                        addInlineStyleSpan(span,markup)
                    }
                }

                return span

            } else if( inlineContent.type == "footnoteRef"){
                // Each footnote reference shows the same label: 1 with a space on each side.
                val span = SpannableString( " " + "1" + " " )
                if(inlineContent.idRef != null && interactiveTap != null) {
                    applySpanClicks(span, inlineContent.idRef, interactiveTap)
                }
                return span
            } else if(inlineContent.type == "glossaryTerm"){
                // The first term with a non-null definition wins; if no term has one, control
                // falls through to return null.
                inlineContent.terms?.let {
                    for (term in it) {
                        term.definition?.let {
                            val span = SpannableString(it)
                            if (interactiveTap != null) {
                                // The click carries the glossary item's idRef, not any value from
                                // the term.
                                applySpanClicks(span, inlineContent.idRef, interactiveTap)
                            }
                            term.audioUrl?.let {
                                addColorSpan(span, Color.parseColor(it))
                            }
                            // Each related term string goes through the same markup matching as
                            // inlineMarkup.
                            term.relatedTerms?.let {
                                for (related in it) {
                                    addInlineStyleSpan(span, related)
                                }
                            }
                            return span
                        }
                    }
                }

            } else if(inlineContent.type == "link"){
                // The link text is the first linkTexts entry when that list is non-empty,
                // otherwise the uri itself; in both cases the URLSpan targets inlineContent.uri.
                val linkText = if(inlineContent.linkTexts != null && inlineContent.linkTexts?.size != 0) SpannableString(inlineContent.linkTexts?.get(0)?.text) else SpannableString(inlineContent.uri)
                val linkspan = linkText.length
                linkText.setSpan(URLSpan(inlineContent.uri), 0, linkspan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return linkText
            }

            return null
        }

        private fun addInlineStyleSpan(span: SpannableString, markup: String) {
            val length = span.length

            // The checks run in order and the first substring match wins, so markup such as strong
            // emphasis gives italic only; unknown markup adds a normal style span that changes
            // nothing. Each call adds one span over the whole text, so several markups stack.
            span.setSpan( when {
                markup.contains("emphasis") -> StyleSpan(Typeface.ITALIC)
                markup.contains("strong") -> StyleSpan(Typeface.BOLD)
                markup.contains("strikethrough") -> StrikethroughSpan()
                markup.contains("subscript") -> SubscriptSpan()
                markup.contains("superscript") -> SuperscriptSpan()
                markup.contains("cite") -> UnderlineSpan()
                else -> StyleSpan(Typeface.NORMAL)
                },0 , length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }

        /**
         * Makes the whole span clickable, reporting id to interactiveTap when it is tapped.
         */
        private fun applySpanClicks(
            span: SpannableString,
            id: String?,
            interactiveTap: StudyToolListener
        ){
            val length = span.length
            span.setSpan(
                GlossaryFootnoteSpan(id,interactiveTap),0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // keeps the clickable text from being underlined
            span.setSpan(
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }},
                0,
                length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        /**
         * Colors the whole span; color is an ARGB int.
         */
        private fun addColorSpan(
            span: SpannableString,
            color: Int
        ){
            val length = span.length
            span.setSpan(
                ForegroundColorSpan(color),0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }


    }

}
