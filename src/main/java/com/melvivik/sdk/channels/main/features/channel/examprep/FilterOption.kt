/*
 * Answer filters for exam prep, each carrying its display label.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep

internal enum class FilterOption(val label: String) {
  All("All"),
  Correct("Correct"),
  Incorrect("Incorrect"),
  Unanswered("Unanswered");
}
