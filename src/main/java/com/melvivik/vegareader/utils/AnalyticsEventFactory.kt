/*
 * Builds analytics event payloads. createEvent takes every field as an optional string and copies
 * only the non-null, non-empty ones into a map, each under a key equal to its parameter name. It
 * then wraps that map in an EventInfo. Callers pass just the fields an event needs and leave the
 * rest at their empty defaults.
 */
package com.melvivik.vegareader.utils

import app.audiobook.AudioBookManager.EventInfo

import java.util.HashMap

object AnalyticsEventFactory {

  /**
   * Skips null and empty values, so an absent field never appears as a key. A whitespace-only
   * value such as " " is still stored, because only emptiness is checked, not blankness.
   */
  fun HashMap<String, String>.putIfNotBlank(key: String, value: String?) {
    value?.takeIf { it.isNotEmpty() }?.let { this[key] = it }
  }

  /**
   * Every parameter defaults to an empty string, which putIfNotBlank drops. For example,
   * createEvent(book_id = "42", page_number = "7") yields a map with exactly those two entries.
   * Numeric values must be passed as strings.
   */
  fun createEvent(
    book_id: String? = "",
    book_title: String? = "",
    reading_mode: String? = "",
    book_mode: String? = "",
    entry_page_index: String? = "",
    page_index: String? = "",
    page_number: String? = "",
    number_of_highlights: String? = "",
    note_count: String? = "",
    screen_orientation: String? = "",
    note_text_length: String? = "",
    highlighted_text_length: String? = "",
    highlight: String? = "",
    comment: String? = "",
    selected_bookmark: String? = "",
    selected_bookmark_snippet: String? = "",
    search_term: String? = "",
    search_keyword: String? = "",
    total_search_result: String? = "",
    action: String? = "",
    url: String? = "",
    type: String? = "",
    selected_search_result: String? = "",
    highlight_search_result: String? = "",
    bookmark_search_result: String? = "",
    book_content_search_result: String? = "",
    note_source: String? = "",
    link: String? = "",
    zoom_scale: String? = "",
    zoom_state: String? = "",
    enabled: String? = "",
    page_layout: String? = "",
    page_id: String? = "",
  ): EventInfo {
    // A fresh map is built on each call. Every key below is distinct, so no put overwrites another
    // and the order of the puts does not affect the result.
    val eventAction = HashMap<String, String>()

    eventAction.putIfNotBlank("book_id", book_id)
    eventAction.putIfNotBlank("book_title", book_title)
    eventAction.putIfNotBlank("reading_mode", reading_mode)
    eventAction.putIfNotBlank("book_mode", book_mode)
    eventAction.putIfNotBlank("entry_page_index", entry_page_index)
    eventAction.putIfNotBlank("page_index", page_index)
    eventAction.putIfNotBlank("page_number", page_number)
    eventAction.putIfNotBlank("number_of_highlights", number_of_highlights)
    eventAction.putIfNotBlank("note_count", note_count)
    eventAction.putIfNotBlank("screen_orientation", screen_orientation)
    eventAction.putIfNotBlank("note_text_length", note_text_length)
    eventAction.putIfNotBlank("highlighted_text_length", highlighted_text_length)
    eventAction.putIfNotBlank("highlight", highlight)
    eventAction.putIfNotBlank("comment", comment)
    eventAction.putIfNotBlank("selected_bookmark_snippet", selected_bookmark_snippet)
    eventAction.putIfNotBlank("selected_bookmark", selected_bookmark)
    eventAction.putIfNotBlank("search_term", search_term)
    eventAction.putIfNotBlank("search_keyword", search_keyword)
    eventAction.putIfNotBlank("total_search_result", total_search_result)
    eventAction.putIfNotBlank("action", action)
    eventAction.putIfNotBlank("url", url)
    eventAction.putIfNotBlank("type", type)
    eventAction.putIfNotBlank("selected_search_result", selected_search_result)
    eventAction.putIfNotBlank("highlight_search_result", highlight_search_result)
    eventAction.putIfNotBlank("bookmark_search_result", bookmark_search_result)
    eventAction.putIfNotBlank("book_content_search_result", book_content_search_result)
    eventAction.putIfNotBlank("note_source", note_source)
    eventAction.putIfNotBlank("link", link)
    eventAction.putIfNotBlank("zoom_scale", zoom_scale)
    eventAction.putIfNotBlank("zoom_state", zoom_state)
    eventAction.putIfNotBlank("enabled", enabled)
    eventAction.putIfNotBlank("page_layout", page_layout)
    eventAction.putIfNotBlank("page_id", page_id)
    // If every argument is null or empty, the EventInfo is built from an empty map.
    return EventInfo(eventAction)
  }
}
