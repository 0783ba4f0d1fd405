/*
 * Process-wide singleton that owns the app context, the auth-token source and the dependency
 * component. initialize must run once before the component or store is used, and it builds the
 * component and injects the shared ElementLoader into this object. reinitialize replaces the
 * context, token provider and component while keeping debug and analytics.
 */
package app.di;

import android.annotation.SuppressLint;
import android.content.Context;

import app.content.view.ContentListener;
import app.elements.ElementLoader;
import app.elements.ElementModule;
import app.reader.callbacks.BookNavigator;
import chatbot.listeners.AuthTokenProvider;

public class AppSession {

  /**
   * The holder class is loaded on the first getInstance call, which creates the instance lazily
   * and thread-safely through JVM class initialization.
   */
  private static final class SingletonHolder {
    @SuppressLint("StaticFieldLeak")
    private static final AppSession instance = new AppSession();

    static AppSession get() {
      return instance;
    }
  }

  public static AppSession getInstance() {
    return SingletonHolder.get();
  }

  private Context context;
  private BookNavigator analytics;
  private AuthTokenProvider config;
  private boolean debug;

  ElementLoader store;

  public BookNavigator getAnalytics() {
    return analytics;
  }

  public AppComponent getComponent() {
    return component;
  }

  private AppComponent component;

  /**
   * Falls back to an empty string both when no provider was given and when the provider returns
   * null.
   */
  public String getAuthToken() {
    String token = config != null ? config.getAuthToken() : null;
    return token == null ? "" : token;
  }

  public Context getContext() {
    return context;
  }

  public ContentListener getListener() {
    return null;
  }

  /**
   * A non-null context is the only marker of a finished initialization, so a call with a null
   * context leaves a second call able to pass this check.
   */
  public AppSession initialize(Context context, ContentListener eventListener, AuthTokenProvider provider, boolean debug, BookNavigator analytics) {
    if (this.context != null) {
      throw new ExceptionInInitializerError("Already initialized.");
    }
    this.context = context;
    this.config = provider;
    this.debug = debug;
    this.analytics = analytics;
    // A new component per call means a new AppModule, Retrofit client and store; objects injected
    // earlier keep the instances from the old component.
    component =
        AppComponentFactory.builder()
            .setNetworkModule(new ElementModule())
            .setAppModule(new AppModule(context))
            .build();
    component.injectApplication(this);
    return this;
  }

  public boolean isDebug() {
    return debug;
  }


  /**
   * Clearing context first is what lets initialize pass its guard; debug and analytics carry over
   * from the previous call.
   */
  public void reinitialize(Context context, ContentListener eventListener, AuthTokenProvider provider) {
    this.context = null;
    initialize(context, eventListener, provider, debug, analytics);
  }
}
