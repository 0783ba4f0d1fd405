/*
 * Holds a single process-wide, mutable CDN token shared by all callers.
 */
package com.melvivik.sdk.channels.main.helpers

object CdnTokenProvider {
    var cdnToken: String = ""
}
