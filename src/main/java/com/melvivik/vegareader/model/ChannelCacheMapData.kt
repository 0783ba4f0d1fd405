/*
 * Pairs a date string with channel check results keyed by string.
 */
package com.melvivik.vegareader.model

data class ChannelCacheMapData(var date: String,
                               var channelMap: HashMap<String, ChannelCheckResponse>)
