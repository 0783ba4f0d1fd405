/*
 * Holds a link's URL and mime type, both empty strings by default.
 */
package com.melvivik.vegareader.model

data class ExternalLink(
    var url:String = "",
    var mimeType:String = ""
)
