/*
 * Flattens audio playlist data into a LinkedList of Track objects in playback order and finds the
 * title of the section that contains the current media id; it also steps through playback speeds
 * in a fixed cycle. buildTrackList walks each chapter's own URLs, then its modules' URLs, then the
 * URLs of each module's items. buildNewTrackList walks a single flat item list in the same way.
 * Each URL becomes one track whose id is "<sourceId>::<index>". A running number starts at 1 and
 * continues across the whole list. Request headers come from the owning section, or from the
 * playlist-wide headers when the section has none. Each call builds fresh local state and returns
 * the list together with the title.
 */
package app.audio.playlist

import android.net.Uri
import android.util.Pair
import app.audio.player.PlaybackSpeed
import app.log.UrlNormalizer
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.NewAudioPlaylist
import java.util.LinkedList

/**
 * Holds no instance state; every function lives in the companion object.
 */
open class PlaylistMapper {
    companion object {
        /**
         * Builds the tracks of all chapters, modules and items, together with the title
         * of the section that contains [currentMediaId]
         */
        fun buildTrackList(playlist: AudioPlaylist, currentMediaId: String?): Pair<LinkedList<Track>, String?> {
            val currentPlaylist = LinkedList<Track>()
            var currentlyPlayingSectionTitle: String? = null

            // Running track number, increased once for each added track at every level. For
            // example, a chapter with 2 URLs followed by a module with 1 URL gives tracks numbered
            // 1, 2 and 3.
            var i = 1
            // Index of a URL within its own chapter or module, used only in the track id; it is
            // reset to 0 at the start of each section.
            var j: Int
            var currentPlaylistItemTitle: String?
            var currentPlaylistItemRequestHeaders: Map<String, String?>?
            var currentPlaylistId: String?
            val parentRequestHeaders = playlist.requestHeadersForAllTracks

            // The !! throws if the playlist has no chapter list. Chapters are processed in list
            // order, so track order follows the playlist structure.
            playlist.chapters!!.forEach chapterForEach@{ chapter ->
                currentPlaylistItemTitle = chapter.title
                // A chapter's own URLs are added before any of its modules.
                if (chapter.urls != null && chapter.urls.isNotEmpty()) {
                    j = 0
                    chapter.urls.forEach aItemForEach@ {
                        // The match is a substring test, so a section id "A1" also matches a media
                        // id "A12::0". Later matches overwrite earlier ones, so the last matching
                        // section wins.
                        if (currentMediaId != null && currentMediaId.contains(chapter.id)) {
                            currentlyPlayingSectionTitle = currentPlaylistItemTitle
                        }
                        // Section headers replace the playlist-wide headers entirely; the two maps
                        // are never merged.
                        currentPlaylistItemRequestHeaders = chapter.requestHeaders ?: parentRequestHeaders
                        // For example, the second URL of chapter "c7" gets the id "c7::1".
                        currentPlaylistId = chapter.id + "::" + j
                        // For chapter tracks the chapter title fills both title arguments, while
                        // module and item tracks pass their own title followed by chapter.title.
                        // The title !! throws if a chapter title is null.
                        currentPlaylist.add(
                            Track.createWithTags(
                                currentPlaylistId!!,
                                i++,
                                chapter.id,
                                currentPlaylistItemTitle!!,
                                currentPlaylistItemTitle,
                                Uri.parse(UrlNormalizer.normalize(it)),
                                currentPlaylistItemRequestHeaders
                            )
                        )
                        j++
                    }
                }

                // Modules are processed only after all of the chapter's own URLs.
                if (chapter.modules != null) {
                    chapter.modules?.forEach moduleForEach@ { module ->
                        currentPlaylistItemTitle = module.title
                        // A module's own URLs come before its items and use the module id for both
                        // the match and the track id.
                        if (module.urls != null && module.urls.isNotEmpty()) {
                            j = 0
                            module.urls.forEach aItemForEach@ {
                                if (currentMediaId != null && currentMediaId.contains(module.id)) {
                                    currentlyPlayingSectionTitle = currentPlaylistItemTitle
                                }
                                currentPlaylistItemRequestHeaders =
                                    module.requestHeaders ?: parentRequestHeaders
                                currentPlaylistId = module.id + "::" + j
                                // Here the second title argument is the parent chapter's title,
                                // not the module's.
                                currentPlaylist.add(
                                    Track.createWithTags(
                                        currentPlaylistId!!,
                                        i++,
                                        module.id,
                                        currentPlaylistItemTitle!!,
                                        chapter.title,
                                        Uri.parse(UrlNormalizer.normalize(it)),
                                        currentPlaylistItemRequestHeaders
                                    )
                                )
                                j++
                            }
                        }
                        // Items are added after their module's URLs.
                        if (module.items != null && module.items.isNotEmpty()) {
                            // item.urls!! throws for an item whose URL list is null, but an empty
                            // list simply adds nothing.
                            module.items.forEachIndexed itemForEach@{ itemIndex, item ->
                                item.urls!!.forEachIndexed aItemForEach@ { urlIndex, url ->
                                    currentPlaylistItemTitle = module.items[itemIndex].title
                                    // Item headers are taken as they are; the fallback to playlist
                                    // headers happens at the createWithTags call.
                                    currentPlaylistItemRequestHeaders =
                                        module.items[itemIndex].requestHeaders
                                    if (currentMediaId != null && currentMediaId.contains(item.id)) {
                                        currentlyPlayingSectionTitle = currentPlaylistItemTitle
                                    }
                                    // The index comes from forEachIndexed, so j is not used or
                                    // changed for items. The track id uses the item id, but the
                                    // module id is passed as the track's section id.
                                    currentPlaylistId = item.id + "::" + urlIndex
                                    currentPlaylist.add(
                                        Track.createWithTags(
                                            currentPlaylistId,
                                            i++,
                                            module.id,
                                            currentPlaylistItemTitle,
                                            chapter.title,
                                            Uri.parse(UrlNormalizer.normalize(url)),
                                            currentPlaylistItemRequestHeaders
                                                ?: parentRequestHeaders
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Second is null when currentMediaId is null or no section matched.
            return Pair(currentPlaylist, currentlyPlayingSectionTitle)
        }

        /**
         * Same scheme as buildTrackList for a flat list in which each item behaves like a chapter:
         * its title fills both title arguments and its id forms the track id.
         */
        fun buildNewTrackList(playlist: NewAudioPlaylist, currentMediaId: String?): Pair<LinkedList<Track>, String?> {
            val currentPlaylist = LinkedList<Track>()
            var currentlyPlayingSectionTitle: String? = null

            var i = 1
            var j: Int
            var currentPlaylistItemTitle: String?
            var currentPlaylistItemRequestHeaders: Map<String, String?>?
            var currentPlaylistId: String?
            val parentRequestHeaders = playlist.requestHeadersForAllTracks

            // The !! throws if playlistItemList is null.
            playlist.playlistItemList!!.forEach chapterForEach@{ item ->
                currentPlaylistItemTitle = item.title
                if (item.urls != null && item.urls.isNotEmpty()) {
                    j = 0
                    item.urls.forEach aItemForEach@ {
                        // Same substring match as in buildTrackList, and the last match wins.
                        if (currentMediaId != null && currentMediaId.contains(item.id)) {
                            currentlyPlayingSectionTitle = currentPlaylistItemTitle
                        }
                        currentPlaylistItemRequestHeaders = item.requestHeaders ?: parentRequestHeaders
                        currentPlaylistId = item.id + "::" + j
                        currentPlaylist.add(
                            Track.createWithTags(
                                currentPlaylistId,
                                i++,
                                item.id,
                                currentPlaylistItemTitle,
                                currentPlaylistItemTitle,
                                Uri.parse(UrlNormalizer.normalize(it)),
                                currentPlaylistItemRequestHeaders
                            )
                        )
                        j++
                    }
                }
            }

            return Pair(currentPlaylist, currentlyPlayingSectionTitle)
        }

        /**
         * Cycle: NORMAL → 1.25x → 1.5x → DOUBLE → TRIPLE → HALF → 0.75x → NORMAL. CUSTOM_2_5x is
         * never produced here but leads to TRIPLE. Because this when is an expression without
         * else, it must list every PlaybackSpeed value, so adding a constant needs a branch here.
         */
        fun nextPlaybackSpeed(currentPlaybackSpeed: PlaybackSpeed): PlaybackSpeed {
            return when (currentPlaybackSpeed) {
                PlaybackSpeed.NORMAL -> PlaybackSpeed.CUSTOM_1_25x
                PlaybackSpeed.CUSTOM_1_25x -> PlaybackSpeed.CUSTOM_1_5x
                PlaybackSpeed.CUSTOM_1_5x -> PlaybackSpeed.DOUBLE
                PlaybackSpeed.DOUBLE -> PlaybackSpeed.TRIPLE
                PlaybackSpeed.CUSTOM_2_5x -> PlaybackSpeed.TRIPLE
                PlaybackSpeed.TRIPLE -> PlaybackSpeed.HALF
                PlaybackSpeed.HALF -> PlaybackSpeed.CUSTOM_0_75x
                PlaybackSpeed.CUSTOM_0_75x -> PlaybackSpeed.NORMAL
            }
        }
    }
}
