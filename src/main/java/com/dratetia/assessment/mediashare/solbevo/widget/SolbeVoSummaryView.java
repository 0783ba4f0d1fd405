/*
 * Summary panel that inflates the summary layout into itself and shows a RecyclerView backed by
 * SolbeVoSummaryAdapter and spaced by SummaryItemDecoration. setQuizData passes the quiz and its
 * answers, mapped from string keys to sets of strings, straight to the adapter.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.solbevo.data.SolbeVo;

import app.quiz.speed.SolbeVoSummaryAdapter;

import java.util.Map;
import java.util.Set;

public class SolbeVoSummaryView extends FrameLayout {

    private SolbeVoSummaryAdapter adapter;
    private RecyclerView list;
    private SummaryCallback callback;

    public SolbeVoSummaryView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.tdx_view_video_mcq_summary, this, true);
        list = (RecyclerView) findViewById(R.id.list);
        adapter = new SolbeVoSummaryAdapter();
        list.setAdapter(adapter);
        list.addItemDecoration(new SummaryItemDecoration(context));
    }

    public void setQuizData(@NonNull SolbeVo solbeVo, @NonNull Map<String, Set<String>> answers) {
        adapter.setQuizData(solbeVo, answers);
    }

    public void setCallback(SummaryCallback callback) {
        this.callback = callback;
        // The callback is handed on to the adapter here. This view itself never calls onAction.
        this.adapter.setActionListener(callback);
    }

    public interface SummaryCallback {
        void onAction();
    }
}
