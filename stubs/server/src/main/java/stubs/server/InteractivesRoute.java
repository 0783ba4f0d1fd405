package stubs.server;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the reader's interactives content host (InteractiveApi and
 * CiteInteractiveApi): GET /interactive/{id}.json answers the interactive document
 * stubdata/interactive/{id}.json (a timeline, video quiz, survey, gallery, flashcard deck ...); 404 for an id it
 * does not hold.
 */
public final class InteractivesRoute implements Route {
    @Override
    public MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null || !request.getMethod().equals("GET")) {
            return null;
        }
        List<String> p = url.pathSegments();
        if (p.size() != 2 || !p.get(0).equals("interactive") || !p.get(1).endsWith(".json")) {
            return null;
        }
        String id = p.get(1);
        if (id.contains("/") || id.startsWith(".")) {
            return Json.error(404, "no such interactive");
        }
        try {
            return Json.ok(Json.data("interactive/" + id));
        } catch (IllegalArgumentException e) {
            return Json.error(404, "no such interactive");
        }
    }
}
