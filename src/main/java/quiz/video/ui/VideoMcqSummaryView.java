/*
 * Wraps a RecyclerView whose VideoMcqSummaryAdapter gets its data from bind and its listener from
 * setCallback; the view itself only passes these through.
 */
package quiz.video.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.SolbeVo;

import java.util.Map;
import java.util.Set;

import quiz2.VideoMcqSummaryAdapter;

/**
 * Hosts the summary list for a SolbeVo, with cards spaced and painted by CardItemDecoration.
 */
@Deprecated
public class VideoMcqSummaryView extends FrameLayout {
    private VideoMcqSummaryAdapter adapter;
    private RecyclerView recyclerView;
    private SummaryCallback callback;

    public VideoMcqSummaryView(@NonNull Context context) {
        super(context);
        setup(context);
    }

    private void setup(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_mcq_summary, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        adapter = new VideoMcqSummaryAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CardItemDecoration(context));
    }

    /**
     * Hands the quiz and the map of selected answers, a set of ids per string key, straight to the
     * adapter; no copy is made here.
     */
    public void bind(@NonNull SolbeVo quiz,
                     @NonNull Map<String, Set<String>> selectedAnswers) {
        adapter.setQuizData(quiz, selectedAnswers);
    }

    public void setCallback(SummaryCallback callback) {
        this.callback = callback;
        // The callback is kept in a field and also passed to the adapter, which calls it.
        adapter.setListener(callback);
    }

    public interface SummaryCallback {
        void onDone();
    }
}
