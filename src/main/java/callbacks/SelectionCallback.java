/*
 * Callback for a selected option id and for a retry request.
 */
package callbacks;

public interface SelectionCallback {
    void onItemSelected(int optionID);
    void onRetry();
}
