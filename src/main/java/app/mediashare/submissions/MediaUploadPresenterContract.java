package app.mediashare.submissions;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;

/**
 * Presenter operations for the media upload screen. The lifecycle and loading members are the ones
 * MediaShareSubmissionsPresenter implements (BasePresenter2 holds the quiz presenter's others).
 */
public interface MediaUploadPresenterContract {

    void onResume();

    void onPause();

    void onDestroy();

    void onPageChanged(int pageIndex);

    void onDataLoaded(Data data);

    void setAssessment(Assessment assessment);

    void fetchData();

    void submitAssignment();

    void submitFile(String submitLabel, String title, String description);

    DisplayItems getDisplayItems();

    void release();

    void start();

    void stop();

    /**
     * Takes the current title together with the new title and description.
     */
    void saveEdits(String imageTitle, String newTitle, String newDescription);
}
