/*
 * Term and definition study screen on BelviVioActivity. Both LiveData getters return null, and the
 * screen and event analytics hooks and onActivityRecorded do nothing with their input.
 */
package app.screens;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import app.content.ActionType;

import app.belvivio.BelviVioActivity;

import app.study.StudyAction;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.belvivio.data.Recommendation;

public class TermDefActivity extends BelviVioActivity {
    @Override
    public LiveData<TermDefSet> getTermDefSetLiveData() {
        return null;
    }

    @Override
    protected void sendScreenAnalytics(Bundle screenName) {

    }

    @Override
    protected void sendEventAnalytics(String collectionName, ActionType actionType, String activityName, Bundle bundle) {

    }

    @Override
    public LiveData<Recommendation> getRecommendations(boolean reason, boolean event) {
        return null;
    }

    @Override
    public void onActivityRecorded(TermDef item, StudyAction action, int position) {

    }
}
