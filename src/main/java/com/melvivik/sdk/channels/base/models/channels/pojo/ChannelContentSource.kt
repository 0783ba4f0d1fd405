/*
 * Enumerates the five kinds of source that channel content can come from.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

enum class ChannelContentSource {
        HIGH_EDUCATION,
        PRO_COURSES,
        MADE_CRAFT,
        AUTH_HOME,
        AI_GEN
}
