package com.dratetia.aquila.quiz.common;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class QuizFragment extends Fragment {

    public interface QuizHost {
        void onAnswerSubmitted(@NonNull String questionId, @NonNull String response, boolean success);
        void onAnswerValidated(@NonNull String questionId, @NonNull String response, boolean success);
        void onQuestionSkipped(@NonNull String questionId);
    }

    /**
     * This is null until onActivityCreated runs, and stays null if the activity does not implement
     * QuizHost. Callers must check it first.
     */
    protected QuizHost listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity host = getActivity();
        listener = host instanceof QuizHost ? (QuizHost) host : null;
    }

}
