/*
 * PlayerCallback base whose onPauseChanged does nothing, so subclasses can skip pause changes.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import media.playback.PlayerCallback;

public abstract class NoOpBooleanListener implements PlayerCallback {
    @Override
    public void onPauseChanged(boolean paused) {
        // Intentionally ignored
    }
}
