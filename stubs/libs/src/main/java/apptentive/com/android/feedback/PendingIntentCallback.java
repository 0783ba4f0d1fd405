// Stand-in for the Apptentive SDK's callback that hands back a push's pending intent (the SDK is not
// served here; see Apptentive.java).
package apptentive.com.android.feedback;

import android.app.PendingIntent;

public interface PendingIntentCallback {
    void onPendingIntent(PendingIntent pendingIntent);
}
