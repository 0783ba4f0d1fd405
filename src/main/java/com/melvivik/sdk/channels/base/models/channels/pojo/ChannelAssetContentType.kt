/*
 * Lists asset content kinds; of matches a string against lowercased constant names and falls back
 * to CONCEPT.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import java.util.Locale

enum class ChannelAssetContentType {

    CONCEPT,
    EXAMPLE,
    PRACTICE,
    SOLUTION,
    INTRO;

    companion object {

        fun of(value: String): ChannelAssetContentType {
            var result: ChannelAssetContentType? = null

            for (type in values()) {
                // The input is not lowercased, so "Intro" finds no match and yields CONCEPT.
                if (type.name.lowercase(Locale.ROOT) == value) {
                    result = type
                    break
                }
            }

            return result ?: CONCEPT
        }
    }
}
