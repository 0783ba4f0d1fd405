/*
 * Shows one comment row with the author's name, a relative timestamp, the message as plain text
 * and a star for the current user's own comments. accept copies the item's fields into the views
 * inflated once in the constructor and keeps the item so callers can read it back through
 * getCommentsDisplayItem.
 */
package assessment.media.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import callback.Callback2;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.CommentsDisplayItem;

public class CommentItemView extends RelativeLayout implements Callback2<CommentsDisplayItem> {

    private CommentsDisplayItem commentsDisplayItem;
    private TextView nameView;
    private TextView messageView;
    private TextView timestampView;
    private RelativeLayout contentsLayout;
    private ImageView currentUserStar;

    public CommentItemView(@NonNull Context context) {
        this(context, null, 0);
    }

    public CommentItemView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every instance inflates the same comment-row layout into itself.
        initViews(context, R.layout.view_comments_list_item);
    }

    private void initViews(Context context, int resId) {
        View view = inflate(context, resId, this);
        nameView                   = view.findViewById(R.id.comment_firstname_lastname);
        timestampView              = view.findViewById(R.id.comment_updated_timestamp);
        messageView                = view.findViewById(R.id.message_description);
        contentsLayout             = view.findViewById(R.id.contents);
        currentUserStar            = view.findViewById(R.id.current_user_star);

        // Each child is excluded from accessibility on its own, so none of them gets separate
        // focus.
        nameView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        timestampView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        messageView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        contentsLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        currentUserStar.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void accept(final CommentsDisplayItem item) {
        // A null item leaves the previous content and the stored item unchanged.
        if (item != null) {
            commentsDisplayItem = item;
            String userName = item.getUserName();
            String message = item.getCommentMessage();
            String displayTimestamp = item.getCommentedAgo();
            boolean isStarred = item.isCurrentUser();
            currentUserStar.setVisibility(isStarred? VISIBLE : GONE);
            // The row is enabled only for the current user's comments, matching the star.
            setEnabled(isStarred);
            nameView.setText(userName != null ? userName : "");
            timestampView.setText(displayTimestamp != null ? displayTimestamp : "");
            // Html.fromHtml parses markup and toString drops the styling, so tags never show as
            // text.
            messageView.setText(message != null? Html.fromHtml(message).toString() : "");
            // Moves the contents back to their normal position so a reused row does not start
            // shifted sideways.
            contentsLayout.setTranslationX(0f);
        }
    }

    /**
     * Returns the item last bound by accept, or null before any non-null item.
     */
    public CommentsDisplayItem getCommentsDisplayItem() {
        return commentsDisplayItem;
    }
}
