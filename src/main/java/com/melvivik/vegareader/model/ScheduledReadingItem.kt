/*
 * Describes a dated reading entry that may nest entries of its own type, with mutable expanded and
 * last-item flags.
 */
package com.melvivik.vegareader.model

class ScheduledReadingItem constructor(
        val date: Long,
        val urn: String,
        val title: String,
        val subTaskItem: ArrayList<ScheduledReadingItem>?,
        var isExpanded: Boolean,
        var isLastItem: Boolean,
        val id: String? = null,
)
