// Stand-in for the player states of the WebView YouTube player library that the solbevo
// YouTubeVideoFragment uses under short names (the library is not served here).
package state;

public enum PlayerState {
    UNSTARTED,
    BUFFERING,
    PLAYING,
    PAUSED,
    ENDED
}
