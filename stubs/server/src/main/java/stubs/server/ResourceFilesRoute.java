package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the course resources file host: GET /resources/{path} sends the file
 * stubdata/resources/{path}, from the offset of a "Range: bytes=N-" request on (206), as the download
 * of a resource resumes.
 */
public final class ResourceFilesRoute implements Route {
    @Override
    public MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null || !request.getMethod().equals("GET")) {
            return null;
        }
        List<String> p = url.pathSegments();
        if (p.size() < 2 || !p.get(0).equals("resources") || p.contains("..")) {
            return null;
        }
        byte[] file = read("stubdata/" + String.join("/", p));
        if (file == null) {
            return Json.error(404, "no such resource");
        }
        String range = request.getHeader("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= file.length) {
                return new MockResponse().setResponseCode(416);
            }
        }
        Buffer body = new Buffer().write(file, from, file.length - from);
        // A request for bytes=0- gets a 200 with no Content-Range here, while an HTTP server that
        // honours a satisfiable range answers 206 with a Content-Range; only a nonzero offset gets
        // a 206.
        MockResponse response = new MockResponse().setResponseCode(from > 0 ? 206 : 200)
                .setHeader("Content-Type", "application/octet-stream").setBody(body);
        if (from > 0) {
            response.setHeader("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        return response;
    }

    private static byte[] read(String name) {
        try (InputStream in = ResourceFilesRoute.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
