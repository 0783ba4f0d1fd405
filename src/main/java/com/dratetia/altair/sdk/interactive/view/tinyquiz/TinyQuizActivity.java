/*
 * Opens a small quiz for an id and a term/definition set passed in the launch intent. On first
 * creation it adds a retained, view-less fragment built for that id, and after recreation it finds
 * the same fragment again by tag. The id and input data are read from the intent on every
 * creation.
 */
package com.dratetia.altair.sdk.interactive.view.tinyquiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dratetia.aquila.common.data.TermDefSet;

import app.base.BaseActivity;
import app.base.BaseFragment;
import study.Subscription;
import app.content.view.OrientationLock;
import widgets.TextItem;

public class TinyQuizActivity extends BaseActivity {

    private TinyQuizActivity.DataFetcherFragment fragment;
    private String quizId;

    private Subscription subscription;

    private TermDefSet inputData;

    /**
     * Both extras go into one bundle under "ID" and "TEXT_INPUT_DATA", the keys onCreate reads
     * back.
     */
    public static Intent createIntent(@NonNull Context context, String id, TermDefSet data) {
        Intent intent = new Intent(context, TinyQuizActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        bundle.putParcelable("TEXT_INPUT_DATA", data);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);

        Bundle bundle = getIntent().getExtras();
        // With no extras, quizId and inputData stay null and the fragment is created with a null
        // id.
        if (bundle != null) {
            this.quizId = bundle.getString("ID");
            this.inputData = bundle.getParcelable("TEXT_INPUT_DATA");
        }

        FragmentManager fm = getSupportFragmentManager();

        if (savedInstanceState == null) {
            this.fragment = DataFetcherFragment.newInstance(this.quizId);
            // Added without a container, so the fragment has no view and only holds its loader and
            // id.
            fm.beginTransaction().add(this.fragment, "DATA_FETCHER").commit();
        } else {
            this.fragment = (DataFetcherFragment) fm.findFragmentByTag("DATA_FETCHER");
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes only a subscription that is still active, before the base class tears down.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    public static class DataFetcherFragment extends BaseFragment {
        protected TextItem loader;
        protected String quizId;

        public static DataFetcherFragment newInstance(String id) {
            DataFetcherFragment fragment = new DataFetcherFragment();
            // Retained across configuration changes, so loader and quizId survive while the
            // activity is recreated.
            fragment.setRetainInstance(true);
            fragment.loader = new TextItem(id);
            fragment.quizId = id;
            return fragment;
        }
    }
}
