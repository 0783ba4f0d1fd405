/*
 * Names kinds of search result as string keys, held in companion properties that can be
 * reassigned.
 */
package com.melvivik.vegareader.model

class SearchResultType {
    companion object {
        var PAGE_NO = "page_no"
        var CHAPTER = "chapter"
        var SUGGESTED_WORD = "suggested_word"
        var GLOSSARY = "glossary"
        var CONTENT_RESULT = "content_result"
    }
}
