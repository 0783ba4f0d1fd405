/*
 * Shows a text-input quiz for a TermDefSet, which is either passed in the launching Intent or
 * fetched by id through a retained TextInputFragment that runs a TextInputLoader. On first launch
 * onCreate adds the fragment and then shows the parceled data or starts a load with the activity
 * as listener. After a configuration change the fragment is found by its tag, and
 * onRestoreInstanceState shows its cached set or reloads. Score changes from the TextInputView
 * retitle the action bar, and received feedback closes the activity.
 */
package com.dratetia.altair.sdk.interactive.view.textinput;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;
import app.base.BaseFragment;
import app.content.view.OrientationLock;
import quiz.feedback.TermFeedbackListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.quiz.textinput.widget.TextInputView;

import java.util.Locale;
import java.util.Map;

public class TextInputActivity extends BaseActivity implements TermDefSetListener {
    /**
     * Retained across configuration changes; it caches the loaded TermDefSet so a recreated
     * activity need not fetch again.
     */
    private TextInputFragment dataFragment;

    private String inputId;

    private TextInputView textInputView;
    private ProgressBar progressBar;
    private TextView statusView;

    /**
     * Score changes retitle the page and received feedback finishes the activity; the term-level
     * events do nothing.
     */
    private TermFeedbackListener quizListener = new TermFeedbackListener() {

        @Override
        public void onScoreChanged(int updatedScore, int totalScore) {
            notifyPageChanged(TextInputActivity.this, updatedScore, totalScore);
        }

        @Override
        public void onFeedbackReceived(Map<String, Feedback> feedbackMap) {
            TextInputActivity.this.finish();
        }

        @Override
        public void onTermToggled(@NonNull TermDef term, boolean showAnswer) { }

        @Override
        public void onTermUpdated(@NonNull TermDef term, String selectedAnswer, boolean correct, int viewId) { }

        @Override
        public void onTermDismissed(@NonNull TermDef term) { }
    };

    /**
     * Shows only the progress bar while a fetch is pending; showTextInput is the reverse.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        textInputView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    static void notifyPageChanged(TextInputActivity activity, int updatedScore, int totalScore) {
        activity.updatePageTitle(updatedScore, totalScore);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }
    }

    public static Intent createIntent(@NonNull Context context, @NonNull String id, String name, TermDefSet data) {
        // A non-null TEXT_INPUT_DATA lets onCreate skip the network fetch; these keys must match
        // the ones onCreate reads.
        Intent intent = new Intent(context, TextInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_INPUT_ID", id);
        bundle.putString("TITLE", name);
        bundle.putParcelable("TEXT_INPUT_DATA", data);
        intent.putExtras(bundle);
        return intent;
    }

    private void bindViews() {
        textInputView = (TextInputView) findViewById(R.id.text_input);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        statusView = (TextView) findViewById(R.id.status);
    }

    private void showContent(TermDefSet data) {
        textInputView.setEventListener(quizListener);
        textInputView.setValues(data);
        showTextInput();
    }

    private void showTextInput() {
        progressBar.setVisibility(View.GONE);
        textInputView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void updatePageTitle(int updatedScore, int totalScore) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // -1 marks the summary page; any other score is zero-based and shown one-based, so
            // updatedScore 2 with totalScore 5 gives "3 / 5".
            if (updatedScore == -1) {
                actionBar.setTitle(getApplicationContext().getString(R.string.summary_text));
            } else {
                actionBar.setTitle(String.format(Locale.getDefault(), "%d / %d", updatedScore + 1, totalScore));
            }
        }
    }

    @Override
    public void onTermDefSetLoaded(TermDefSet data) {
        showContent(data);
        // Caching the set in the retained fragment lets onRestoreInstanceState redraw it after
        // rotation without a new request.
        dataFragment.termDefSet = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_input);
        OrientationLock.applyOrientation(this);
        // Views are bound before any of the show methods below, which all use them.
        bindViews();

        FragmentManager fm = getSupportFragmentManager();
        TermDefSet data;
        Bundle extras = getIntent().getExtras();
        inputId = extras.getString("TEXT_INPUT_ID");
        setupActionBar();

        // First launch: add the retained fragment, then show the parceled data if present or else
        // start a fetch.
        if (savedInstanceState == null) {
            dataFragment = TextInputFragment.newInstance();
            fm.beginTransaction().add(dataFragment, "TEXT_INPUT_FRAGMENT").commit();

            data = extras.getParcelable("TEXT_INPUT_DATA");
            if (data != null) {
                onTermDefSetLoaded(data);
            } else {
                // The activity is the listener here; the fragment forwards the result to it unless
                // it has detached meanwhile.
                dataFragment.loadTextInput(inputId, this);
                showLoading();
            }
        } else {
            // On recreation the retained fragment is recovered by its tag, and the content is
            // redrawn later in onRestoreInstanceState.
            dataFragment = (TextInputFragment) fm.findFragmentByTag("TEXT_INPUT_FRAGMENT");
            setupActionBar();
            inputId = savedInstanceState.getString("TEXT_INPUT_ID");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the screen, but not during rotation or other
        // configuration changes.
        if (!isChangingConfigurations()) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the cached set if a load finished. Otherwise it re-registers this activity as
        // listener, which starts a new request only when none is pending.
        if (dataFragment.termDefSet != null) {
            showContent(dataFragment.termDefSet);
        } else {
            dataFragment.loadTextInput(inputId, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The saved id lets a recreated activity reload when the fragment holds no data.
        savedInstanceState.putString("TEXT_INPUT_ID", inputId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Headless retained fragment that owns the loading state and the last loaded TermDefSet, and
     * survives recreation of the activity.
     */
    public static class TextInputFragment extends BaseFragment {

        protected TermDefSet termDefSet;

        private TermDefSetListener listener;

        /**
         * Set when a request starts and cleared only on success, so it blocks duplicate requests.
         */
        private boolean loading;

        public static TextInputFragment newInstance() {
            TextInputFragment dataFragment = new TextInputFragment();

            // Retain this fragment across configuration changes.
            dataFragment.setRetainInstance(true);

            return dataFragment;
        }

        /**
         * Each call sets the listener; a new loader and request are made only when none is
         * pending. The listener is told only on success; failures are just logged, so a loading
         * view stays visible.
         */
        public void loadTextInput(String id, TermDefSetListener listener) {
            this.listener = listener;
            if (loading) {
                return;
            }
            loading = true;
            // The result is cached in termDefSet before it is forwarded, so it is kept even when
            // no listener is attached.
            TextInputLoader itemLoader = new TextInputLoader(new TermDefSetListener() {
                @Override
                public void onTermDefSetLoaded(TermDefSet data) {
                    loading = false;
                    termDefSet = data;
                    if (TextInputFragment.this.listener != null) {
                        TextInputFragment.this.listener.onTermDefSetLoaded(data);
                    }
                }
            });
            itemLoader.fetchItems(id);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Dropping the listener stops a later result from reaching an activity that is going
            // away; the cached termDefSet remains for the next activity.
            listener = null;
        }
    }
}
