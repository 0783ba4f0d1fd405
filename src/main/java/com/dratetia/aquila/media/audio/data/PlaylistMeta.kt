package com.dratetia.aquila.media.audio.data

/**
 * The playlist that AudioService plays, as its service reads it: b = the playlist id (the session
 * metadata's aquila.audio.PLAYLIST_ID), c = the notification channel id, e = the artwork url.
 */
class PlaylistMeta(
    @JvmField val b: String?,
    @JvmField val c: String?,
    @JvmField val e: String?,
)
