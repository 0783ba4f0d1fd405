// Stand-in for the action type of the WebView YouTube player library that the solbevo
// YouTubeVideoFragment and media.playback.ActivityEventListener use under short names (the library
// is not served here): the actions the fragment reports to its activity.
package action;

public enum PlayerAction {
    OPEN,
    PLAY,
    PAUSE
}
