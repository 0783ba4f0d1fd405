/*
 * View contract for an assessment screen. Selections are keyed by string id, each holding a set of
 * strings; the contract also covers the title, per-item progress, loading, errors and dismissal.
 */
package media.playback;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Set;

public interface AssessmentView {

    void removeSelection(@NonNull String id);

    boolean putSelection(@NonNull String id, Set<String> value);

    boolean restoreSelections(Map<String, Set<String>> result);

    void setTitle(CharSequence title);

    void setItemValue(String id, int currentProgress);

    void dismiss();

    void setLoading(boolean value);

    void showError(Throwable ex);

}
