/*
 * Abstract assessment activity whose finish simply delegates to the framework's finish.
 */
package assessment.ui;

public abstract class FinishingAssessmentActivity extends AssessmentBaseActivity {
    public void finish() {
        super.finish();
    }
}
