/*
 * Opens the image lightbox for a list of images and reports its opening and closing to analytics.
 * Static factories pack the image list, a start position of 0, and the analytics URL and title
 * into an Intent, and one of them also adds AI study tool settings. onCreate picks the screen
 * orientation, reads the URL and title back and sends an OPEN action. onDestroy sends the matching
 * CLOSE action with the same values.
 */
package com.melvivik.vegareader.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.melvivik.vegareader.R;
import com.melvivik.vegareader.analytics.AnalyticsHelper;
import com.melvivik.vegareader.auth.DataManager;
import com.dratetia.aquila.common.data.AiStudyToolInfo;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import app.content.ActionType;

import java.util.ArrayList;

public class VegaReaderImageViewerActivity extends ImageLightboxActivity {

    private String url;
    private String title;

    /**
     * analyticsUri and analyticsTitle are used only for the analytics events, under the URL and
     * TITLE keys read back in onCreate.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull ArrayList<ImageItem> imageItems, String analyticsUri,
                                      String analyticsTitle)
    {
        Intent intent = new Intent(context, VegaReaderImageViewerActivity.class);
        intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", imageItems);
        intent.putExtra("ImageLightboxActivity.START_POSITION", 0);
        intent.putExtra("URL", analyticsUri);
        intent.putExtra("TITLE", analyticsTitle);

        return intent;
    }

    public static Intent createIntentWithStudyTool(@NonNull Context context, @NonNull ArrayList<ImageItem> imageItems, String analyticsUri,
                                      String analyticsTitle, boolean isShowInLibrary, AiStudyToolInfo info)
    {
        Intent intent = new Intent(context, VegaReaderImageViewerActivity.class);
        intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", imageItems);
        intent.putExtra("ImageLightboxActivity.START_POSITION", 0);
        intent.putExtra("URL", analyticsUri);
        intent.putExtra("TITLE", analyticsTitle);
        // On top of the same extras createIntent sets, adds the AI tutor icon resource, whether to
        // show the study tool, and its info.
        intent.putExtra("ImageLightboxActivity.KEY_AI_TUTOR_IMG_RES_ID", R.drawable.ic_ai_tutor_copilot);
        intent.putExtra("ImageLightboxActivity.KEY_SHOW_AI_STUDY_TOOL", isShowInLibrary);
        intent.putExtra("ImageLightboxActivity.KEY_AI_STUDY_TOOL_INFO",info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Tablets, and phones with interactive landscape support enabled, may rotate freely; other
        // phones are held in portrait.
        if(getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else if (DataManager.INSTANCE.getEnableInteractiveLandscapeSupport()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(!DataManager.INSTANCE.getEnableInteractiveLandscapeSupport() &&
                !getResources().getBoolean(R.bool.is_tablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Get URL and title from calling intent
        Intent i = getIntent();
        // Without extras, url and title stay null and no OPEN action is sent, but onDestroy still
        // sends CLOSE, with a null url and title.
        if(i.getExtras() != null){
            this.url = i.getStringExtra("URL");
            this.title = i.getStringExtra("TITLE");

            //create analytics action on open
            AnalyticsHelper.sendInteractiveAction(ActionType.OPEN.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentImage, this.url, this.title, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the url and title stored in onCreate so the CLOSE event matches its OPEN event.
        AnalyticsHelper.sendInteractiveAction(ActionType.CLOSE.label,
                AnalyticsHelper.InteractiveActionType.ActionOnContentImage, this.url, this.title, null);

    }
}
