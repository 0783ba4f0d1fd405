// Stand-in for Apptentive's activity callback (see Apptentive): the activity Apptentive would show on.
package apptentive.com.android.feedback;

import android.app.Activity;

public interface ApptentiveActivityInfo {
    Activity getApptentiveActivityInfo();
}
