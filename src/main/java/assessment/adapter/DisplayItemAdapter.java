/*
 * RecyclerView adapter for a list whose first row is a submission and whose later rows are
 * comments. setItems swaps in the list and redraws. getItemViewType maps each item's type string
 * to a view type, onCreateViewHolder builds the matching holder, and onBindViewHolder binds it and
 * writes the row's accessibility text. The list stays null until setItems is first called, and
 * until then getItemCount reports zero.
 */
package assessment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment.ui.BaseProblemViewHolder;

import assessment.media.view.AssessmentDetailView;
import assessment.media.view.CommentItemView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.CommentsDisplayItem;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;

import comments.CommentsListener;

import java.util.List;

public class DisplayItemAdapter extends RecyclerView.Adapter<BaseProblemViewHolder> {
    private final Context context;
    /**
     * Null until setItems runs; the other methods index into it directly and rely on getItemCount
     * having reported zero before then.
     */
    private List<SingleDisplayItem> items;

    private final CommentsListener listener;
    public DisplayItemAdapter(Context context, CommentsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getItemCount() {
        List<SingleDisplayItem> currentItems = this.items;
        return currentItems != null ? currentItems.size() : 0;
    }

    /**
     * Compares the type case-insensitively: "comment" gives 2 and "submission" gives 1. A null
     * item, a null type, an out-of-range position or any other string gives -1, which
     * onCreateViewHolder turns into a placeholder.
     */
    public int getItemViewType(int position) {
        int size = this.items.size();
        String type = "";
        if (position < size) {
            SingleDisplayItem item = this.items.get(position);
            if (item != null && item.getType() != null) {
                type = item.getType();
            }
        }

        if ("comment".equalsIgnoreCase(type)) {
            position = 2;
        } else if ("submission".equalsIgnoreCase(type)) {
            position = 1;
        } else {
            position = -1;
        }

        return position;
    }

    public List<SingleDisplayItem> getItems() {
        return this.items;
    }

    /**
     * Binds only in-range, non-null items, and hands the holder its position before binding the
     * item.
     */
    public void onBindViewHolder(@NonNull BaseProblemViewHolder holder, int position) {
        if (position < this.items.size() && this.items.get(position) != null) {
            (holder).setPosition(position);
            (holder).bindItem(this.items.get(position), null);
            // Every row after the first is cast to CommentsDisplayItem, so a non-comment item
            // there throws ClassCastException. With four items, position 2 reads as "name ago
            // message 2 of 3 comments".
            if (position != 0) {
                StringBuilder description = new StringBuilder();
                description.append(((CommentsDisplayItem)this.items.get(position)).getUserName());
                description.append(" ");
                description.append(((CommentsDisplayItem)this.items.get(position)).getCommentedAgo());
                description.append(" ");
                description.append(((CommentsDisplayItem)this.items.get(position)).getCommentMessage());
                description.append(" ");
                description.append(position);
                description.append(" of ");
                // The first item is the submission, so it is not counted as a comment.
                description.append(this.items.size() - 1);
                description.append(" comments");
                holder.itemView.setContentDescription(description.toString());
            } else {
                // IMPORTANT_FOR_ACCESSIBILITY_NO keeps the submission row out of accessibility services.
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }

    }


    /**
     * View type 1 gets a detail view wired to the comments listener, 2 gets a comment view, and
     * anything else gets an inflated placeholder. Both the submission row and the placeholder row
     * are hidden from accessibility services.
     */
    public BaseProblemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseProblemViewHolder holder;
        if (viewType != 1) {
            if (viewType != 2) {
                View view = LayoutInflater.from(this.context).inflate(R.layout.view_place_holder, parent, false);
                holder = new EmptyViewHolder(view);
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                CommentItemView commentView = new CommentItemView(this.context);
                holder = new CommentViewHolder(commentView);
            }
        } else {
            AssessmentDetailView detailView = new AssessmentDetailView(this.context);
            detailView.setOnItemListener(this.listener);
            holder = new SubmissionViewHolder(detailView);
            holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        return holder;
    }

    /**
     * Replaces the list reference with the one held by displayItems and asks RecyclerView to
     * rebind every row; displayItems must not be null.
     */
    public void setItems(DisplayItems displayItems) {
        this.items = displayItems.getDisplayItems();
        this.notifyDataSetChanged();
    }

    private static class CommentViewHolder extends BaseProblemViewHolder {
        CommentItemView commentView;

        CommentViewHolder(View view) {
            super(view);
            this.commentView = (CommentItemView)view;
        }

        /**
         * Casts the item to CommentsDisplayItem and ignores the data argument.
         */
        public void bindItem(SingleDisplayItem item, AssessmentData data) {
            this.commentView.accept((CommentsDisplayItem)item);
        }
    }

    private static class EmptyViewHolder extends BaseProblemViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }

        /**
         * Placeholder rows show nothing, so binding does nothing.
         */
        public void bindItem(SingleDisplayItem item, AssessmentData data) {
        }
    }

    private static class SubmissionViewHolder extends BaseProblemViewHolder {
        AssessmentDetailView submissionView;

        SubmissionViewHolder(View view) {
            super(view);
            this.submissionView = (AssessmentDetailView)view;
        }

        public void bindItem(SingleDisplayItem item, AssessmentData data) {
            // Passes the item straight to the detail view; the data argument is ignored.
            this.submissionView.accept(item);
        }
    }
}
