/*
 * Holds a tag's inner text, position, length and an optional integer parameter.
 */
package com.melvivik.sdk.channels.main.helpers

data class Tag(val inner: String, val position: Int, val tagLength: Int, val parameter: Int? = null)
