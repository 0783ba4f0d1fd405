/*
 * Mutable holder for one page's id, optional title, URL and media URLs.
 */
package com.melvivik.vegareader.model

class PageDatum(
        var pageId:String,
        var title:String?,
        var pageUrl:String,
        var mediaUrls:List<String>
)
