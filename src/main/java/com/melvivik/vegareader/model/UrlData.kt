/*
 * Wraps one URL string, which may be null.
 */
package com.melvivik.vegareader.model

data class UrlData(val url: String?)
