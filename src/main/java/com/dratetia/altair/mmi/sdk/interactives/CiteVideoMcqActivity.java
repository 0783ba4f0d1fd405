package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;

import androidx.annotation.NonNull;

import analytics2.AnalyticsEvent;

import app.content.ActionType;

import com.dratetia.aquila.quiz.video.data.SolbeVo;

import mq.BaseSolbeVoActivity;

/**
 * Supplies no quiz from the intent and ignores dispatched events; all other behaviour comes from
 * BaseSolbeVoActivity.
 */
public class CiteVideoMcqActivity extends BaseSolbeVoActivity {

    @Override
    protected SolbeVo getQuizFromIntent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dispatchEvent(@NonNull ActionType actionType, Bundle data, AnalyticsEvent eventInfo) {
    }
}
