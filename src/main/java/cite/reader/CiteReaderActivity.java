package cite.reader;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.aquila.media.audio.LocalPlayback;

/**
 * Reader screen for CITE books, as its callers use it: the paragraph audio rows hand it the
 * playback they start, and the selection handles ask for the height of its bottom bar.
 */
public class CiteReaderActivity extends AppCompatActivity {
    private LocalPlayback contextualPlayer;

    /**
     * Height in px of the bar at the bottom of the reader; this screen shows none, so 0.
     */
    public int getBottomBarHeight() {
        return 0;
    }

    /**
     * One contextual player plays at a time: the one handed on before is stopped.
     */
    public void setContextualPlayer(LocalPlayback player) {
        if (contextualPlayer != null && contextualPlayer != player) {
            contextualPlayer.stop();
        }
        contextualPlayer = player;
    }

    @Override
    protected void onDestroy() {
        if (contextualPlayer != null) {
            contextualPlayer.stop();
            contextualPlayer = null;
        }
        super.onDestroy();
    }
}
