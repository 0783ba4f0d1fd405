/*
 * Routes the card's popup menu choices to the card's MediaActionListener, for the item captured
 * when the menu was built.
 */
package app.submission.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.SingleDisplayItem;

class SubmissionMenuListener implements PopupMenu.OnMenuItemClickListener {
    final SubmissionCardView cardView;
    final SingleDisplayItem item;

    SubmissionMenuListener(SubmissionCardView cardView, SingleDisplayItem item) {
        this.cardView = cardView;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Edit opens the submission and delete asks for confirmation; any other id does nothing.
        // Returning false reports the click as not handled.
        if (item.getItemId() == R.id.action_edit) {
            SubmissionCardView.getListener(cardView).openSubmission(this.item);
        } else if (item.getItemId() == R.id.action_delete) {
            SubmissionCardView.getListener(cardView).showDeleteConfirmation(this.item);
        }
        return false;
    }
}
