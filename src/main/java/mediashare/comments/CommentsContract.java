/*
 * Contract for a comments screen: the presenter loads, posts, updates and deletes comments for an
 * assessment, while the view shows loading state, the mapped comment list, errors as string
 * resources and analytics events.
 */
package mediashare.comments;

import android.os.Bundle;

import androidx.annotation.StringRes;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;

public interface CommentsContract {
    void setAssessment(Assessment assessment);
    void fetchComments();
    void deleteComment2(String commentId);
    void onDataSubmitted(Data data);
    void updateComment2(String commentId, Data data);

    interface CommentsView {
        void setLoading(Boolean isLoading);

        void showComments(DisplayItems displayItems);

        boolean isViewAttached();

        void logEvent(Bundle bundle);

        void showError(@StringRes int label, @StringRes int message);

        void onUpdateSucceeded();
    }
}
