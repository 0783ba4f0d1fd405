package stubs.server;

import com.google.gson.JsonObject;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the reader's study-guide service (GlossaryApi): {@code GET csg/api/v3/cm/glossary-xref?indexId=}
 * answers the book index's study guide ({indexId, contentModel, glossaryRef: its chapters' key terms}) and
 * {@code GET csg/api/v3/cm/media-ref-counts?indexId=&lang=} the count of media in each of its chapters ({indexId,
 * contentModel, mediaRef}) and {@code GET csg/api/v3/cm/glossary?indexId=} its glossary ({indexId, contentModel, glossary:
 * term and meaning by key}), from stubdata/glossary/study-guides.json; 404 for an index it doesn't hold.
 */
public final class GlossaryRoute implements Route {
    private final JsonObject guides = Json.data("glossary/study-guides.json").getAsJsonObject().getAsJsonObject("guides");

    @Override
    public MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null || !"GET".equals(request.getMethod())) {
            return null;
        }
        String part;
        if (url.encodedPath().equals("/csg/api/v3/cm/glossary-xref")) {
            part = "glossaryRef";
        } else if (url.encodedPath().equals("/csg/api/v3/cm/media-ref-counts")) {
            part = "mediaRef";
        } else if (url.encodedPath().equals("/csg/api/v3/cm/glossary")) {
            part = "glossary";
        } else {
            return null;
        }
        String indexId = url.queryParameter("indexId");
        JsonObject guide = indexId == null ? null : guides.getAsJsonObject(indexId);
        if (guide == null) {
            return Json.error(404, "no study guide for index " + indexId);
        }
        JsonObject body = new JsonObject();
        body.addProperty("indexId", indexId);
        body.add("contentModel", guide.get("contentModel"));
        body.add(part, guide.get(part));
        return Json.ok(body);
    }
}
