package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** A topic's progress: done of total assets, sent as "done/total". */
class TopicProgress(val done: Int, val total: Int) {
    val eventValue: String get() = "$done/$total"
}

fun value(done: Int, total: Int): TopicProgress = TopicProgress(done, total)
