/*
 * Callback for player action results with their arguments and for loading-state changes.
 */
package media.playback;

import android.os.Bundle;

import androidx.annotation.NonNull;

import action.PlayerAction;

public interface ActivityEventListener {

    void onResult(@NonNull PlayerAction playerAction, Bundle args);

    void onLoadingChanged(boolean value);


}
