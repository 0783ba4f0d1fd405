/*
 * Opens the image lightbox with an orientation lock and an optional zoom listener that is handed
 * over before the activity starts. The two static factories pack the image list, start position,
 * theme, background flag and landscape flag into an Intent, and the second one adds the AI study
 * tool extras. onCreate reads back only the landscape flag and applies the orientation lock. A
 * listener given to setPendingCallback is attached as the zoom event listener in onStart, so it
 * must be set before a start for that start to use it.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.listeners.ImageLightboxListener;
import app.orientation.OrientationHelper;

import com.dratetia.aquila.common.UserPreferenceTheme;
import com.dratetia.aquila.common.data.AiStudyToolInfo;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import java.util.ArrayList;

public class CiteImageLightboxActivity extends ImageLightboxActivity {

    /**
     * Read in onCreate with a default of true, so an intent built without these factories leaves
     * landscape allowed.
     */
    private static final String KEY_IS_ORIENTATION_ENABLED = "CiteImageLightboxActivity.isLandscapeEnabled";

    private ImageLightboxListener pendingCallback;

    public static Intent createIntent(@NonNull Context context,
                                      @NonNull ArrayList<ImageItem> items, int startPosition,
                                      boolean isLandscapeOrientationEnabled,
                                      UserPreferenceTheme theme,
                                      Boolean isWhiteBackgroundNeeded) {
        Intent intent = new Intent(context, CiteImageLightboxActivity.class);
        intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", items);
        intent.putExtra("ImageLightboxActivity.START_POSITION", startPosition);
        intent.putExtra("ImageLightboxActivity.THEME", theme);
        // The Boolean is passed as an object and is therefore stored as a Serializable extra, so a
        // null value is kept instead of being unboxed.
        intent.putExtra("ImageLightboxActivity.ADD_WHITE_BACKGROUND", isWhiteBackgroundNeeded);
        intent.putExtra(KEY_IS_ORIENTATION_ENABLED, isLandscapeOrientationEnabled);
        return intent;
    }

    public static Intent createIntentWithAiStudyTool(@NonNull Context context,
                                      @NonNull ArrayList<ImageItem> items, int startPosition,
                                      boolean isLandscapeOrientationEnabled,
                                      UserPreferenceTheme theme,
                                      Boolean isWhiteBackgroundNeeded,
                                      Integer brisaBexImgResId,
                                      boolean showAiStudyTool,
                                      AiStudyToolInfo aiStudyToolInfo) {
        Intent intent = new Intent(context, CiteImageLightboxActivity.class);
        intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", items);
        intent.putExtra("ImageLightboxActivity.START_POSITION", startPosition);
        intent.putExtra("ImageLightboxActivity.THEME", theme);
        intent.putExtra("ImageLightboxActivity.ADD_WHITE_BACKGROUND", isWhiteBackgroundNeeded);
        intent.putExtra(KEY_IS_ORIENTATION_ENABLED, isLandscapeOrientationEnabled);
        // The same overload applies to the Integer resource id, so a null id is stored as it is.
        intent.putExtra("ImageLightboxActivity.KEY_AI_TUTOR_IMG_RES_ID", brisaBexImgResId);
        intent.putExtra("ImageLightboxActivity.KEY_SHOW_AI_STUDY_TOOL", showAiStudyTool);
        intent.putExtra("ImageLightboxActivity.KEY_AI_STUDY_TOOL_INFO", aiStudyToolInfo);
        return intent;
    }

    public void setPendingCallback(ImageLightboxListener pendingCallback) {
        this.pendingCallback = pendingCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        boolean isLandscapeEnabled = extras != null ? extras.getBoolean(KEY_IS_ORIENTATION_ENABLED, true) : true;
        OrientationHelper.applyOrientationLock(this, isLandscapeEnabled);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pendingCallback != null) {
            // onStart runs on every return to the foreground, so the same listener is attached
            // again each time; setting the field to null later skips this step and leaves the
            // earlier listener attached.
            setZoomEventListener(pendingCallback);
        }
    }
}
