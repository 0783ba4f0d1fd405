/*
 * Ties a page id to an audio offset and duration, with value equality as a data class.
 */
package com.melvivik.vegareader.model

data class SyleVikSelectionModel(val pageId: String, val audioOffset: Long, val audioDuration: Long)
