package app.mediashare.submissions;

import com.dratetia.assessment.common.presenter.BasePresenter2;
import com.dratetia.assessment.models.DisplayItems;

/**
 * Presenter operations for the media upload screen, on top of BasePresenter2.
 */
public interface MediaUploadPresenterContract extends BasePresenter2 {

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
