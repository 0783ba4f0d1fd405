package app.audio.player;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.Process;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * For the tests of media notifications' buttons: Robolectric's media session service is an empty stand-in, so a
 * controller's transport commands (play, pause, next...) reach no session. These two shadows do the service's part for
 * the sessions of this process: a session is known by its token once it has a callback ({@link Sessions}), and a
 * controller's command ({@link Controls}) goes to the session of its token through the session's own entry for the
 * service (MediaSession.CallbackStub), which posts it to the session's callback as on a device. With
 * {@link Controllers} a session's metadata reaches the controllers of its token, and with {@link Browsers} a media
 * browser's bind creates the app's browser service it names, as the system does (Robolectric answers a bind with nulls).
 */
public class MediaSessionRouting {
    private static final Map<MediaSession.Token, MediaSession> sessions = new ConcurrentHashMap<>();
    private static final List<MediaController> controllers = new CopyOnWriteArrayList<>();

    @Implements(MediaSession.class)
    public static class Sessions extends ShadowMediaSession {
        @RealObject private MediaSession session;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            sessions.put(session.getSessionToken(), session);
            reflector(SessionReflector.class, session).setCallback(callback, handler);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            reflector(SessionReflector.class, session).setMetadata(metadata);
            for (MediaController controller : controllers) {
                if (controller.getSessionToken().equals(session.getSessionToken())) {
                    ((ShadowMediaController) Shadow.extract(controller)).executeOnMetadataChanged(metadata);
                }
            }
        }

        @Resetter
        public static void reset() {
            ShadowMediaSession.reset();
            sessions.clear();
            controllers.clear();
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);

        @Direct
        void setMetadata(MediaMetadata metadata);
    }

    /** The framework controllers of this process, for their sessions' metadata to reach them. */
    @Implements(MediaController.class)
    public static class Controllers extends ShadowMediaController {
        @RealObject private MediaController controller;

        @Implementation
        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            controllers.add(controller);
        }
    }

    /** A media browser's bind (MediaBrowser.connect) creates the browser service it names, once, and gets its binder. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class Browsers extends ShadowContextImpl {
        private static final Map<ComponentName, Service> running = new ConcurrentHashMap<>();

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName component = intent.getComponent();
            if ("android.media.browse.MediaBrowserService".equals(intent.getAction()) && component != null && !running.containsKey(component)) {
                try {
                    Service service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create().get();
                    running.put(component, service);
                    Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            return super.bindService(intent, connection, flags);
        }

        @Resetter
        public static void reset() {
            ShadowContextImpl.reset();
            running.clear();
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject private MediaController.TransportControls controls;

        @Implementation protected void play() { send("onPlay"); }
        @Implementation protected void pause() { send("onPause"); }
        @Implementation protected void stop() { send("onStop"); }
        @Implementation protected void skipToNext() { send("onNext"); }
        @Implementation protected void skipToPrevious() { send("onPrevious"); }
        @Implementation protected void fastForward() { send("onFastForward"); }
        @Implementation protected void rewind() { send("onRewind"); }
        @Implementation protected void seekTo(long pos) { send("onSeekTo", pos); }
        @Implementation protected void playFromMediaId(String mediaId, android.os.Bundle extras) { send("onPlayFromMediaId", mediaId, extras); }
        @Implementation protected void sendCustomAction(String action, android.os.Bundle args) { send("onCustomAction", action, args); }

        private void send(String command, Object... args) {
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            MediaSession session = sessions.get(controller.getSessionToken());
            // a session of another process (none here): the command goes nowhere, as before
            if (session == null) return;
            Object stub = ReflectionHelpers.getField(session, "mCbStub");
            Object[] all = new Object[3 + args.length];
            all[0] = RuntimeEnvironment.getApplication().getPackageName();
            all[1] = Process.myPid();
            all[2] = Process.myUid();
            System.arraycopy(args, 0, all, 3, args.length);
            for (Method m : stub.getClass().getMethods()) {
                if (m.getName().equals(command) && m.getParameterCount() == all.length) {
                    try {
                        m.invoke(stub, all);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                    return;
                }
            }
            throw new AssertionError("no session entry " + command);
        }
    }
}
