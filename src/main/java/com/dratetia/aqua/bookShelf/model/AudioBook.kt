/*
 * Audio settings: two on/off flags, plus playbackSpeed and skipAudio stored as strings, all
 * required.
 */
package com.dratetia.aqua.bookShelf.model

data class AudioBook(
     var isSyleVikEnabled: Boolean,
     var isStopAudioAtPageEnabled : Boolean,
     var playbackSpeed: String,
     var skipAudio: String
)
