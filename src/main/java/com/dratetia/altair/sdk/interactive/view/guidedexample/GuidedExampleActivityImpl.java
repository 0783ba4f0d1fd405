/*
 * Holds the guided example shown by the base GuidedExampleActivity screen. onCreate takes the
 * first value from the launching intent, then subscribes to the shared event bus, so any later
 * GuidedExample event replaces it. getGuidedExample returns whichever value arrived last. The
 * subscription lives from onCreate until onDestroy, where it is disposed.
 */
package com.dratetia.altair.sdk.interactive.view.guidedexample;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.EventBus2;
import app.content.view.CiteLogger;
import screens.GuidedExampleActivity;

import com.dratetia.aquila.basics.guidedexample.data.GuidedExample;

public class GuidedExampleActivityImpl extends GuidedExampleActivity {
    private GuidedExample guidedExample;
    private io.reactivex.disposables.Disposable guidedExampleSubscription;

    public static Intent createIntent(Context context) {
        return new Intent(context, GuidedExampleActivityImpl.class);
    }

    @Override
    protected GuidedExample getGuidedExample() {
        return guidedExample;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // This is null when the activity has no intent or the extra is absent, so the getter
        // returns null until a bus event arrives.
        guidedExample = intent != null ? intent.getParcelableExtra("GUIDED_EXAMPLE_DATA") : null;

        guidedExampleSubscription = EventBus2.instance.eventsOfType(GuidedExample.class)
                .subscribeWith(new io.reactivex.observers.DisposableObserver<GuidedExample>() {
                    @Override
                    public void onNext(GuidedExample guidedExample) {
                        GuidedExampleActivityImpl.this.guidedExample = guidedExample;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. Under the Rx contract the stream ends after
                        // onError, so later bus events no longer reach this observer.
                        CiteLogger.logThrowable("GuidedExampleActivityImpl", "Exception", e);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    @Override
    protected void onDestroy() {
        if (guidedExampleSubscription != null) {
            guidedExampleSubscription.dispose();
        }
        super.onDestroy();
    }
}
