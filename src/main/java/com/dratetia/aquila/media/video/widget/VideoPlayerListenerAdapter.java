package com.dratetia.aquila.media.video.widget;

import android.view.MotionEvent;
import android.view.View;

import com.dratetia.aquila.common.data.ConceptCheck;
import com.dratetia.aquila.media.video.VideoStat;

import app.video.ui.PlayerControls;

/**
 * Every PlayerControls method is a no-op, so a subclass overrides only the callbacks it needs.
 */
public class VideoPlayerListenerAdapter implements PlayerControls {
    @Override
    public void updateVideoState(boolean isPlaying, VideoStat stat, Boolean isMute) {

    }

    @Override
    public void onVideoEvent(VideoStat stat, String msg, int position) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void seekTo(long position) {

    }

    @Override
    public void setDuration(long duration) {

    }

    @Override
    public void onFullscreenToggle() {

    }

    @Override
    public void onPlayClicked() {

    }

    @Override
    public void hideControls() {

    }

    @Override
    public void showControls() {

    }

    @Override
    public void setPosition(long position) {

    }

    @Override
    public void setPlaying(boolean playing) {

    }

    @Override
    public void setPlaybackState(int state) {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void setControlsVisible(boolean visible) {

    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public void onTouch(View v, MotionEvent event) {

    }

    @Override
    public void attachView(View root) {

    }

    @Override
    public void setExtConceptQuestion(ConceptCheck conceptCheck) {

    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onFinished() {

    }
}
