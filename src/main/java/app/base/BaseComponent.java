package app.base;

import android.content.Context;

import app.di.AppSession;

import javax.inject.Inject;

import retrofit2.Retrofit;

/**
 * Base class whose fields are injected when an instance is constructed.
 */
public class BaseComponent {

    @Inject
    public Context context;

    @Inject
    public Retrofit retrofit;

    /**
     * Injection runs in the constructor, so subclass constructor bodies already see context and
     * retrofit set.
     */
    protected BaseComponent() {

        // injects the dependencies of this instance
        AppSession.getInstance().getComponent().injectService(this);
    }
}
