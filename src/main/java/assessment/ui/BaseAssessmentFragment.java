/*
 * Dialog fragment base that implements AssessmentScreen by never handling back and never reporting
 * busy, so the host uses default back behaviour; subclasses override either method.
 */
package assessment.ui;

import android.os.Bundle;

public class BaseAssessmentFragment extends androidx.fragment.app.DialogFragment implements AssessmentScreen {
    @Override
    public boolean isBackHandled() {
        return false;
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean isBusy() {
        return false;
    }

    public BaseAssessmentFragment() {
    }
}
