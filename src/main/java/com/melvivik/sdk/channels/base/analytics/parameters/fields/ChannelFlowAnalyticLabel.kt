package com.melvivik.sdk.channels.base.analytics.parameters.fields

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/** The channel flow an event reports: one label per channel type, and HW_HELP for AI tutor launches. */
enum class ChannelFlowAnalyticLabel(val eventValue: String) {
    MY_COURSE("my_course"),
    GUIDED("guided"),
    EXPLORE("explore"),
    HYBRID("hybrid"),
    PRACTICE("practice"),
    FLASHCARDS("flashcards"),
    BRISABEX("brisabex"),
    HW_HELP("hw_help");
}

fun ChannelType.analyticValue(): ChannelFlowAnalyticLabel = ChannelFlowAnalyticLabel.valueOf(name)
