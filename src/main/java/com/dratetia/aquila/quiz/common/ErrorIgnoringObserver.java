package com.dratetia.aquila.quiz.common;

/**
 * Errors delivered here are dropped, and nothing is logged or rethrown.
 */
public class ErrorIgnoringObserver implements io.reactivex.c_2 {

    @Override
    public void onError(Throwable e) {

    }

}
