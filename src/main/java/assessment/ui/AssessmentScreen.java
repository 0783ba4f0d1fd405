/*
 * Lets a hosted fragment report whether it consumed a back press and whether it is busy.
 */
package assessment.ui;

public interface AssessmentScreen {

    boolean isBackHandled();

    boolean isBusy();
}
