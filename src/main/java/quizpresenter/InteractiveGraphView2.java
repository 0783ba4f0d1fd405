/*
 * Declares what an interactive graph screen exposes to its caller. This covers loading, retry,
 * placeholder, empty and error states, scale and dimensions, enablement, interactivity, showing
 * items and their details, alert dialogs, and whether the view is active.
 */
package quizpresenter;

import android.content.DialogInterface;

import com.dratetia.assessment.models.DisplayItems;

public interface InteractiveGraphView2 {
    void onRetry2();
    void showLoading();
    void hideLoading();
    void showPlaceholder();
    void showRetry();
    void setEnabled(boolean enabled);
    void setScale(int currentScale, int scaleFactor, boolean stepwise);
    void setInteractive(Boolean isInteractive);
    void showItemDetails(DisplayItems item);
    void showItem(DisplayItems dynamicReference);
    boolean isActive();
    void showAlertDialog(String title, String text, DialogInterface.OnClickListener listener);
    void showEmptyState();
    void showErrorCode(int errorViewCode);
    void setDimensions(int widthSpecSize, int heightSpecSize);
}
