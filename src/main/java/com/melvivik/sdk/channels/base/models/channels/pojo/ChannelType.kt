/*
 * Enumerates seven channel kinds, among them guided, explore, hybrid and flashcards.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

enum class ChannelType {
    MY_COURSE,
    GUIDED,
    EXPLORE,
    HYBRID,
    PRACTICE,
    FLASHCARDS,
    BRISABEX
}
