/*
 * Callbacks to open media by type and URL, and to hand over a player.
 */
package comments;

import com.dratetia.aquila.media.audio.LocalPlayback;

public interface CommentsListener {
    void openMedia(String mediaType, String mediaUrl);
    void setPlayer(LocalPlayback player);
}
