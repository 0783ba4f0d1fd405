// Stand-in for the event callback of the WebView YouTube player library that the solbevo
// YouTubeVideoFragment implements under short names (the library is not served here).
package events;

import state.PlayerState;

public interface PlayerEventListener {
    void onStateChange(PlayerState newState);

    void onError(String errorMessage);

    void onCurrentSecond(double second);

    void onDuration(double duration);

    void onLog(String log);

    void onPlaybackQualityChange(String quality);

    void onPlaybackRateChange(String rate);

    void onVideoLoaded();

    void onCueChange(String cue);
}
