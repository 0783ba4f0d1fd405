package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** How a container of channels is laid out: one line of cards, or the see-all list. */
enum class ChannelContainerConfiguration(val eventValue: String) {
    ONE_LINE("one_line"),
    SEE_ALL("see_all");
}
