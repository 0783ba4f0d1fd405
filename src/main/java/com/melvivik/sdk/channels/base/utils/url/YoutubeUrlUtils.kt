package com.melvivik.sdk.channels.base.utils.url

object YoutubeUrlUtils {

    /**
     * Group 8 is the 11-character id, since the scheme, host and watch?v= groups come first.
     */
    private const val GROUP_INDEX = 8

    private val youtubeRegex = Regex(
        pattern = "^((http|https):\\/\\/)?(((www|m)\\.)?youtube\\.com|youtu\\.?be)\\/((watch\\?v=)?([a-zA-Z0-9\\-_]{11}))(&.*)*$"
    )

    fun generateVideoId(url: String) : String? {
        return (youtubeRegex.find(input = url)?.groups as? MatchNamedGroupCollection)?.get(GROUP_INDEX)?.value
    }

    /**
     * Same lookup as generateVideoId, with the id placed into the hqdefault.jpg path; null when
     * the url holds no video id.
     */
    fun getThumbUrl(url: String) : String? {
        val videoId = generateVideoId(url) ?: return null
        return "https://img.youtube.com/vi/$videoId/hqdefault.jpg"
    }
}
