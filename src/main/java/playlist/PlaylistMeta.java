package playlist;

/**
 * The audiobook playlist that DLEAudioService plays: its id (the session metadata's
 * dle.audio.PLAYLIST_ID), the notification channel its notification posts on, and its artwork url.
 */
public class PlaylistMeta {
    public final String id;
    public final String channelId;
    public final String imageUrl;

    public PlaylistMeta(String id, String channelId, String imageUrl) {
        this.id = id;
        this.channelId = channelId;
        this.imageUrl = imageUrl;
    }
}
