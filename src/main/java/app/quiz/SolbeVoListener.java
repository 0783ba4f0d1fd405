package app.quiz;

import androidx.annotation.NonNull;

import com.dratetia.aquila.quiz.video.data.SolbeVo;

import ml.ErrorCallback;

public interface SolbeVoListener extends ErrorCallback {

    /**
     * Receives each quiz fetched by VideoMcqWorker.loadSolbeVo; failures come through the
     * inherited ErrorCallback instead.
     */
    void onSolbeVoReady(@NonNull SolbeVo solbeVo);
}
