/*
 * Defines the contract between the discussion screen and its presenter. The view hands over
 * request data in a Bundle and receives callbacks for post lists, load errors and cited writing
 * items. onDestroy ends the presenter's outstanding work.
 */
package writing.presenter;

import android.os.Bundle;

import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.List;

import assessment.ui2.ProgramKind;

public interface DiscussionPresenter {

    void submitPost(String courseId, String topicId, String post, ProgramKind programKind, WritingMode writingMode, Bundle bundle);
    /**
     * args must carry an "ASSIGNMENT" parcelable and may carry "topicId" and "BOOK_STATUS"; these
     * are the keys DiscussionPresenterImpl reads.
     */
    void loadPosts(Bundle args, int filter);
    void updateScore(String courseId, String topicId, String post, ProgramKind programKind, int id, int score);
    void onDestroy();

    /**
     * Callbacks the presenter drives; DiscussionPresenterImpl calls showPosts on success and
     * showLoadError on a missing post list or a failed request.
     */
    interface DiscussionView{

        void setMode(WritingMode writingMode);

        void showPosts(List<ConversationItem> posts);

        void showLoadError();

        void showCiteItemInMode(CiteWritingDisplayItem item, WritingMode writingMode);

        void highlightPost(int position);

        void showCiteResponse(CiteWritingDisplayItem item);

    }

}
