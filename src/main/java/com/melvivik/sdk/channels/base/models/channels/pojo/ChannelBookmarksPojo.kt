/*
 * Wraps a map from string keys to pairs of strings.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class ChannelBookmarksPojo(val bookmarks: Map<String, Pair<String, String>>)
