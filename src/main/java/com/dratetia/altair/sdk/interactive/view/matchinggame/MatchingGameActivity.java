/*
 * Shows a stand-alone matching game in a MatchView, with a progress bar while items load. The term
 * set comes inside the launch intent or, when it is absent, from MatchingGameWorker, which calls
 * back onItemsLoaded. That method stores the set, feeds it to the view and switches from loading
 * to the game. The game id and the set are saved in onSaveInstanceState and read back in onCreate.
 * onRestoreInstanceState then applies them, rebinding a saved set or fetching it again by id.
 */
package com.dratetia.altair.sdk.interactive.view.matchinggame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseActivity;
import app.content.view.OrientationLock;

import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.belvivio.match.widget.MatchView;

public class MatchingGameActivity extends BaseActivity implements MatchingGameCallback {
    private MatchView matchView;
    private ProgressBar progressBar;
    private TextView statusView;
    private String gameId;
    private MatchingGameWorker worker;

    private TermDefSet termDefSet;

    private void showLoading () {
        progressBar.setVisibility(ProgressBar.VISIBLE);
        matchView.setVisibility(MatchView.GONE);
        statusView.setVisibility(TextView.GONE);
    }

    private void setupActionBar () {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static Intent createIntent (@NonNull Context context, @NonNull String matchingGameId, TermDefSet termDefSet) {
        Intent intent = new Intent(context, MatchingGameActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("MATCHING_GAME_ID", matchingGameId);
        bundle.putParcelable("MATCHING_GAME_DATASET", termDefSet);
        intent.putExtras(bundle);

        return intent;
    }

    private void bindViews() {
        matchView = findViewById(R.id.tiny_quiz_match);
        progressBar = findViewById(R.id.progress);
        statusView = findViewById(R.id.status);
    }

    private void showGame() {
        progressBar.setVisibility(ProgressBar.GONE);
        matchView.setVisibility(MatchView.VISIBLE);
        statusView.setVisibility(TextView.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the view's event listener once the screen is no longer visible.
        matchView.setEventListener(null);
    }

    @Override
    public void onItemsLoaded (@NonNull TermDefSet items) {
        termDefSet = items;
        // These are the same arguments used on restore, so a fresh load and a restored session set
        // up the view alike.
        matchView.setSessionData(items,-1, null, null,MatchView.Mode.STAND_ALONE);
        matchView.showCurrentPage();
        updateTitle(0);
        showGame();
    }

    /**
     * For example, updateTitle(-1) shows the summary_text string, while updateTitle(0), the only
     * value passed in this class, shows rapid_practice_match. The method returns quietly when
     * there is no action bar.
     */
    private void updateTitle(int experiencedPoints) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;

        if (experiencedPoints == -1) {
            actionBar.setTitle(getApplicationContext().getString(R.string.summary_text));
        } else {
            actionBar.setTitle(R.string.rapid_practice_match);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tiny_quiz_match);
        OrientationLock.applyOrientation(this);
        bindViews();
        setupActionBar();

        // A null saved state means a first launch, so the intent extras are used. Otherwise the
        // fields come from the saved bundle, and onRestoreInstanceState, which runs later, applies
        // them.
        if ( savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            worker = new MatchingGameWorker();

            if (bundle != null) {
                gameId = bundle.getString("MATCHING_GAME_ID");
                TermDefSet dataset = bundle.getParcelable("MATCHING_GAME_DATASET");

                // Bundled data is shown at once with no network fetch. Without it the items are
                // requested by id, and the spinner stays up until onItemsLoaded switches to the
                // game.
                if (dataset != null) {
                    onItemsLoaded(dataset);
                } else {
                    gameId = bundle.getString("MATCHING_GAME_ID");
                    worker.loadItems(gameId, this);
                    showLoading();
                }
            }
        } else {
            gameId = savedInstanceState.getString("MATCHING_GAME_ID");
            termDefSet = savedInstanceState.getParcelable("MATCHING_GAME_DATASET");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs only when there is saved state, after onStart, so termDefSet was already read
        // back in onCreate. With no saved set, the items are fetched again by gameId.
        if (termDefSet != null) {
            matchView.setSessionData(termDefSet,-1,null,null,MatchView.Mode.STAND_ALONE);
            matchView.showCurrentPage();
            updateTitle(0);
            showGame();
        } else {
            worker = new MatchingGameWorker();
            worker.loadItems(gameId, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("MATCHING_GAME_ID", gameId);
        // Storing the whole set lets a recreated screen rebuild the game without another fetch. A
        // null set is stored if loading had not finished, and that leads to a refetch on restore.
        outState.putParcelable("MATCHING_GAME_DATASET", termDefSet);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
