package com.dratetia.altair.sdk.interactive.view.videomcq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.mmi.sdk.interactives.CiteVideoMcqActivity;
import com.dratetia.aquila.quiz.video.data.SolbeVo;

import analytics2.AnalyticsEvent;

import app.base.BaseFragment;

import app.content.ActionType;

import app.content.view.OrientationLock;

import app.quiz.VideoMcqWorker;

import app.quiz.SolbeVoListener;

/**
 * Video MCQ activity that takes its quiz from the intent or fetches it by id.
 */
public class VideoMcqActivityImpl extends CiteVideoMcqActivity implements SolbeVoListener {

    private SolbeVo quiz2;
    private String videoId;
    private DataFetcher dataFetcher;

    /**
     * Create an intent to launch this activity.
     *
     * @param context context used to build the intent
     * @param videoId id of the quiz to fetch when no quiz is passed
     * @param quiz2   quiz to show
     * @return an {@link Intent} to launch this {@link VideoMcqActivityImpl}.
     */
    public static Intent newIntent(@NonNull Context context,
            String videoId, SolbeVo quiz2) {
        // Either argument may be null. When a quiz is passed, onCreate takes its id and ignores
        // videoId.
        Intent intent = new Intent(context, VideoMcqActivityImpl.class);
        intent.putExtra("KEY_ID", videoId);
        intent.putExtra("VIDEO_MCQ_DATASET", quiz2);
        return intent;
    }

    @Override
    protected SolbeVo getQuizFromIntent() {
        // With no quiz yet, this starts a fetch, shows progress and returns null. The fetched quiz
        // arrives later through onSolbeVoReady.
        if (quiz2 == null) {
            dataFetcher.fetchSolbeVo(videoId, this);
            showProgress();
        }
        return quiz2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        FragmentManager fm = getSupportFragmentManager();

        if (savedInstanceState == null) {
            Intent intent = getIntent();

            // The fetcher is created only on a first launch. After recreation the retained
            // instance is found again by its tag.
            dataFetcher = DataFetcher.createInstance();

            // "DATA_FETCHER" must match the tag used to look the fetcher up in the restore branch.
            fm.beginTransaction()
                    .add(dataFetcher, "DATA_FETCHER")
                    .commit();
            if (intent != null) {
                // The intent key "VIDEO_MCQ_DATASET" differs from the saved-state key
                // "KEY_VIDEOMCQ_ITEM". The two must not be swapped.
                quiz2 = intent.getParcelableExtra("VIDEO_MCQ_DATASET");
                if (quiz2 != null) {
                    videoId = quiz2.id;
                    // A passed quiz goes through the same callback as a fetched one, so quiz2 is
                    // set in one place.
                    onSolbeVoReady(quiz2);
                } else {
                    videoId = intent.getStringExtra("KEY_ID");
                    dataFetcher.fetchSolbeVo(videoId, this);
                    showProgress();
                }
            }
        } else {
            // On recreation nothing is fetched here. quiz2 may come back null if no quiz had
            // arrived before saving.
            dataFetcher = (DataFetcher) fm.findFragmentByTag("DATA_FETCHER");
            videoId = savedInstanceState.getString("KEY_ID");
            quiz2 = savedInstanceState.getParcelable("KEY_VIDEOMCQ_ITEM");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate's restore branch.
        outState.putString("KEY_ID", videoId);
        outState.putParcelable("KEY_VIDEOMCQ_ITEM", quiz2);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void dispatchEvent(@NonNull ActionType item, Bundle options, AnalyticsEvent referrerEvent) {
    }

    @Override
    public void onSolbeVoReady(@NonNull SolbeVo item) {
        // A fetched quiz starts when it comes (the first of the fetches); a passed one is already set and starts
        // after onCreate.
        boolean fetched = quiz2 == null;
        quiz2 = item;
        if (fetched) {
            startQuiz(item);
        }
    }

    @Override
    public void onError3(@NonNull Throwable t) {
        // On a fetch error the quiz is started with null rather than retrying.
        startQuiz(null);
    }

    /**
     * Retained fragment that fetches a video quiz.
     */
    public static class DataFetcher extends BaseFragment {


        public static DataFetcher createInstance() {
            DataFetcher dataFetcher = new DataFetcher();
            // Retaining the instance keeps the same fetcher across configuration changes, so the
            // restore branch can find it by tag.
            dataFetcher.setRetainInstance(true);
            return dataFetcher;
        }

        public void fetchSolbeVo(String videoId, SolbeVoListener listener) {
            // Every call builds a new worker, and the given listener receives the result or error.
            VideoMcqWorker worker = new VideoMcqWorker(listener);
            worker.loadSolbeVo(videoId);
        }
    }
}
