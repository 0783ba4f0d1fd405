/*
 * Operations the media upload screen exposes: progress and loading state, error messages by
 * resource id, loaded data and display items, analytics events, and closing.
 */
package app.mediashare.submissions;

import android.os.Bundle;

import com.dratetia.assessment.models.DisplayItems;

import java.util.HashMap;

public interface MediaUploadView {

    void showProgress();

    boolean isAttached();

    void showError(int pTitle, int pMessge);

    void onDataLoaded(HashMap<String, String> stringStringHashMap);

    void trackEvent(Bundle analyticsBundle);

    void setLoading(Boolean loading);

    void showDisplayItems(DisplayItems displayItems);

    void close();
}
