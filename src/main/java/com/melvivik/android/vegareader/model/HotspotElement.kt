/*
 * Plain data holder for a hotspot's audio link, glossary entry, link value, type and request
 * headers.
 */
package com.melvivik.android.vegareader.model

class HotspotElement {
    var audioURL: String? = null
    var glossaryKey: String? = null
    var glossaryValue: String? = null
    var requestHeader: Map<String,String>? = null

    var hotspotLinkValue: String? = null

    var hotspotType: Int? = null
    var pageTitle: String = ""
}
