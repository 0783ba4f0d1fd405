package stubs.server;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** One back end's endpoints in the stand-in server: null when the request is not this route's. */
public interface Route {
    MockResponse handle(RecordedRequest request);
}
