/*
 * Builds the flat, numbered track list of an audio playlist and steps through a fixed ring of
 * playback speeds. buildTracks walks chapters, then each chapter's modules, then each module's
 * items, turning every URL into a DLEAudioTrack with a running track number shared by all levels,
 * a per-owner index in its media ID, and the owner's request headers or the playlist default. It
 * also returns the title of the last owner whose ID prefixes the given media ID. The speed helpers
 * are pure lookups over PlaybackSpeed.
 */
package app.media3

import android.net.Uri
import app.audio.player.PlaybackSpeed
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import java.util.LinkedList

internal open class PlaylistUtils {
    companion object {
        /**
         * Get the next [PlaybackSpeed] based on the current speed.
         */
        fun nextPlaybackSpeed(currentPlaybackSpeed: PlaybackSpeed): PlaybackSpeed {
            // Ring order is NORMAL, 1.25x, 1.5x, DOUBLE, 2.5x, TRIPLE, HALF, 0.75x and back to
            // NORMAL; the when has no else branch, so any new PlaybackSpeed value must be mapped
            // here before it compiles.
            return when (currentPlaybackSpeed) {
                PlaybackSpeed.NORMAL -> PlaybackSpeed.CUSTOM_1_25x
                PlaybackSpeed.CUSTOM_1_25x -> PlaybackSpeed.CUSTOM_1_5x
                PlaybackSpeed.CUSTOM_1_5x -> PlaybackSpeed.DOUBLE
                PlaybackSpeed.DOUBLE -> PlaybackSpeed.CUSTOM_2_5x
                PlaybackSpeed.CUSTOM_2_5x -> PlaybackSpeed.TRIPLE
                PlaybackSpeed.TRIPLE -> PlaybackSpeed.HALF
                PlaybackSpeed.HALF -> PlaybackSpeed.CUSTOM_0_75x
                PlaybackSpeed.CUSTOM_0_75x -> PlaybackSpeed.NORMAL
            }
        }

        /**
         * Get the previous [PlaybackSpeed] based on the current speed.
         */
        fun previousPlaybackSpeed(currentPlaybackSpeed: PlaybackSpeed): PlaybackSpeed {
            // Exact inverse of nextPlaybackSpeed, so previous(next(s)) is s for every speed; for
            // example HALF steps back to TRIPLE, undoing TRIPLE to HALF.
            return when (currentPlaybackSpeed) {
                PlaybackSpeed.NORMAL -> PlaybackSpeed.CUSTOM_0_75x
                PlaybackSpeed.CUSTOM_1_25x -> PlaybackSpeed.NORMAL
                PlaybackSpeed.CUSTOM_1_5x -> PlaybackSpeed.CUSTOM_1_25x
                PlaybackSpeed.DOUBLE -> PlaybackSpeed.CUSTOM_1_5x
                PlaybackSpeed.CUSTOM_2_5x -> PlaybackSpeed.DOUBLE
                PlaybackSpeed.TRIPLE -> PlaybackSpeed.CUSTOM_2_5x
                PlaybackSpeed.HALF -> PlaybackSpeed.TRIPLE
                PlaybackSpeed.CUSTOM_0_75x -> PlaybackSpeed.HALF
            }
        }

        /**
         * Get the next [PlaybackSpeed] in a cycle based on the current speed.
         */
        fun cyclePlaybackSpeed(currentPlaybackSpeed: PlaybackSpeed): PlaybackSpeed {
            // Gives the same result as nextPlaybackSpeed for every speed, so eight calls starting
            // from NORMAL return to NORMAL.
            return when (currentPlaybackSpeed) {
                PlaybackSpeed.NORMAL -> PlaybackSpeed.CUSTOM_1_25x
                PlaybackSpeed.CUSTOM_1_25x -> PlaybackSpeed.CUSTOM_1_5x
                PlaybackSpeed.CUSTOM_1_5x -> PlaybackSpeed.DOUBLE
                PlaybackSpeed.DOUBLE -> PlaybackSpeed.CUSTOM_2_5x
                PlaybackSpeed.CUSTOM_2_5x -> PlaybackSpeed.TRIPLE
                PlaybackSpeed.TRIPLE -> PlaybackSpeed.HALF
                PlaybackSpeed.HALF -> PlaybackSpeed.CUSTOM_0_75x
                PlaybackSpeed.CUSTOM_0_75x -> PlaybackSpeed.NORMAL
            }
        }

        /**
         * Build the [DLEAudioTrack]s of the given [playlist] from its chapters, modules and items.
         *
         * @param playlist The playlist whose tracks are built.
         * @param currentMediaId The media ID whose title is looked up, if any.
         *
         * @return A [Pair] of the built tracks and the title of the last chapter, module or item
         * whose ID starts [currentMediaId], or null if there is none.
         */
        fun buildTracks(
            playlist: DLEAudioPlaylistData,
            currentMediaId: String? = null
        ): android.util.Pair<LinkedList<DLEAudioTrack>, String?> {
            // LinkedList keeps insertion order, which is the playback order built below: chapter
            // URLs, then per module its URLs, then its items' URLs.
            val audioTrackList: LinkedList<DLEAudioTrack> = LinkedList()
            // Fallback headers for any chapter, module or item without its own; this may itself be
            // null.
            val defaultAgent: Map<String, String>? = playlist.requestHeadersForAllTracks
            // Stays null unless an owner that has URLs has an ID prefixing currentMediaId; a later
            // match overwrites an earlier one.
            var currentAlbumTitle: String? = null

            // Track numbers start at 1
            var audioIndex = 1
            // A null chapter list gives an empty track list and a null title.
            playlist.chapters?.forEach { chapter ->
                val albumTitle: String = chapter.title

                // Add Chapter Urls
                var chapterItemIndex = 0
                // The title match is checked per URL, so a chapter with no URLs never sets
                // currentAlbumTitle even when its ID matches.
                chapter.urls?.forEach { item ->
                    if (currentMediaId?.startsWith(chapter.id) == true) {
                        currentAlbumTitle = albumTitle
                    }

                    // Media ID is the owner ID, "::" and a zero-based per-owner counter, while
                    // audioIndex keeps counting across owners: chapter c1 with two URLs followed
                    // by module m1 with one gives c1::0 as 1, c1::1 as 2 and m1::0 as 3. A null
                    // URL becomes an empty string before Uri.parse.
                    val dleAudioTrack: DLEAudioTrack = DLEAudioTrack.createWithExtras(
                        "${chapter.id}::${chapterItemIndex++}",
                        audioIndex++,
                        chapter.id,
                        albumTitle,
                        albumTitle,
                        Uri.parse(UrlHelper.normalizeUrl(item)),
                        chapter.requestHeaders ?: defaultAgent,
                        playlist.dleMediaSessionListener
                    )

                    audioTrackList.add(dleAudioTrack)
                }

                // Add Module Items
                chapter.modules?.forEach { module ->
                    val albumTitle: String = module.title

                    // Add Module Urls
                    var moduleItemIndex = 0
                    module.urls?.forEach { item ->
                        if (currentMediaId?.startsWith(module.id) == true) {
                            currentAlbumTitle = albumTitle
                        }

                        // Module tracks pass the module title and then the enclosing chapter
                        // title, where chapter tracks pass the chapter title in both places.
                        val dleAudioTrack: DLEAudioTrack = DLEAudioTrack.createWithExtras(
                            "${module.id}::${moduleItemIndex++}",
                            audioIndex++,
                            module.id,
                            albumTitle,
                            chapter.title,
                            Uri.parse(UrlHelper.normalizeUrl(item)),
                            module.requestHeaders ?: defaultAgent,
                            playlist.dleMediaSessionListener
                        )

                        audioTrackList.add(dleAudioTrack)
                    }

                    // Add actual items
                    module.items?.forEachIndexed { index, item ->
                        var itemUrlIndex = 0
                        item.urls?.forEach { url ->
                            val albumTitle = module.items[index].title
                            val requestHeaders = module.items[index].requestHeaders ?: defaultAgent
                            // Prefix matching means a media ID such as m1::0 matches any owner
                            // whose ID is m1, and also a shorter ID such as m.
                            if (currentMediaId?.startsWith(module.items[index].id) == true) {
                                currentAlbumTitle = albumTitle
                            }

                            // Item tracks take the item's title and headers but pass the module ID
                            // in the third argument; only their media ID uses item.id.
                            val dleAudioTrack: DLEAudioTrack = DLEAudioTrack.createWithExtras(
                                "${item.id}::${itemUrlIndex++}",
                                audioIndex++,
                                module.id,
                                albumTitle,
                                chapter.title,
                                Uri.parse(UrlHelper.normalizeUrl(url)),
                                requestHeaders,
                                playlist.dleMediaSessionListener
                            )

                            audioTrackList.add(dleAudioTrack)
                        }
                    }
                }
            }

            // Returned as android.util.Pair, so callers read the track list from first and the
            // title from second.
            return android.util.Pair(audioTrackList, currentAlbumTitle)
        }
    }
}
