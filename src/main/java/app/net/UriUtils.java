/*
 * Joins a suffix onto a base URI with one slash: base /api plus /v1, or /api/ plus v1, both give
 * /api/v1.
 */
package app.net;

import java.net.URI;

/**
 * Tiny helpers for constructing URIs.
 */
public abstract class UriUtils {

    public static URI appendPath(final URI base, final String pathSuffix) {
        final String baseStr = base.toString();
        String path = pathSuffix;
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        final String separator = baseStr.endsWith("/") ? "" : "/";
        return URI.create(baseStr + separator + path);
    }
}
