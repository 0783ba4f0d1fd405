package com.dratetia.aquila.quiz.common;

/**
 * Errors delivered here are dropped, and nothing is logged or rethrown.
 */
public abstract class ErrorIgnoringObserver implements io.reactivex.CompletableObserver {

    @Override
    public void onError(Throwable e) {

    }

}
