package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in server for the app's back ends: one local HTTP server for the whole app, on this machine's
 * loopback only. Each part of the app adds a {@link Route} (listed in
 * META-INF/services/stubs.server.Route) that really handles the requests its code sends, on data that
 * the route holds (JSON files under stubdata/, in-memory state for what the app writes). Tests and the
 * start command start it; the app's base URLs point at {@link #url()} through a setting.
 */
public final class StubServer implements AutoCloseable {
    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();

    public StubServer() {
        for (Route route : ServiceLoader.load(Route.class)) {
            routes.add(route);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Route route : routes) {
                    MockResponse response = route.handle(request);
                    if (response != null) {
                        return response;
                    }
                }
                return Json.error(404, "no route for " + request.getMethod() + " " + request.getPath());
            }
        });
    }

    /** Starts on the port given by the system property stub.server.port, else on a free one. */
    public StubServer start() throws IOException {
        server.start(java.net.InetAddress.getLoopbackAddress(), Integer.getInteger("stub.server.port", 0));
        return this;
    }

    /** The base URL of the server, ending in a slash. */
    public String url() {
        return server.url("/").toString();
    }

    public MockWebServer server() {
        return server;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
