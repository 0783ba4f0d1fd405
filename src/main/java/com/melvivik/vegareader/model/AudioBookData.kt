/*
 * Pairs an index id with the chapter media references that toAudioPlayList turns into a playlist.
 */
package com.melvivik.vegareader.model

class AudioBookData(
    var indexId: String, var mediaRef: List<MediaRef>
)
