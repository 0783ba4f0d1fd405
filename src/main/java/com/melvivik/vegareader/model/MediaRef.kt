/*
 * Plain mutable holder for a chapter and its pages, without parceling.
 */
package com.melvivik.vegareader.model

class MediaRef(
        var chapterId:String,
        var chapter:String,
        var chapterNumber:Int,
        var pageData:List<PageDatum>
)
