/*
 * Callbacks an activity implements to host a video player. Through them the player reports
 * dismissal, start and cued positions, asks for videos or video info to be opened, and relays
 * player actions, playback rate, fullscreen and playing changes. YouTubeVideoFragment picks the
 * host up only when its activity implements this interface, and calls setPlaying and
 * sendPlayerAction on it.
 */
package app.video.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.content.ActionType;

import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.video.VideoSource;
import com.dratetia.aquila.media.video.VideoStat;

public interface PlayerHost {

    public void onPlayerDismissed();

    public void onPlaybackStarted();

    public void onVideoCued(String id, long position, long duration);

    public void openVideo(long startPosition, long endPosition, VideoChapter clip, String microCheckId, VideoStat videoStat, VideoSource source, boolean studyDialogOpened, boolean isTranscriptVisible);

    public void openVideoAt(long startPosition, long endPosition, VideoChapter clip, String videoChapterCode, int sectionChapterCode, VideoStat videoStat, VideoSource videoSource, boolean openTranscriptInFullscreen);

    public void showVideoInfo(String chapterId, boolean isTransActive);

    public void sendPlayerAction(@NonNull ActionType action, Bundle options);

    public void onPlaybackRate(float rate);

    public void setFullscreen(boolean isFullScreen);

    public void setPlaying(boolean playing);

    public void onVideoAction(String eventName, boolean terminal);
}
