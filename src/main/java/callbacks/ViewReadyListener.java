/*
 * Callback that receives a view once it is ready.
 */
package callbacks;

import android.view.View;

public interface ViewReadyListener {
    void onViewReady(View viewHolder);
}
