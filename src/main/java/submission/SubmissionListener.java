package submission;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

/**
 * The host of a writing, journal or conversation entry: what the entry screen tells it when the
 * user leaves, saves or submits.
 */
public interface SubmissionListener {

    /** The user leaves with nothing to submit (read-only or empty): the host keeps the state. */
    void saveProgress();

    /** The user confirmed leaving, or the submission is over: the host closes. */
    void onDone();

    /** The user's entry is final: the host saves it and closes. */
    void onFinishWithEntry(String userEntry);

    /** The entry was sent (a draft or a comment). */
    void onEntryChanged(CharSequence userEntry, @Nullable Bundle data);

    /** The entry was submitted for the assignment. */
    void onSubmit(AssignmentAsset assignment, CharSequence userEntry, @Nullable Bundle data);
}
