package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the reader's in-book search service (the reader's
 * {@code SearchApi}), over the pages of each book's search index in stubdata/search/books.json:
 * {@code POST csg/api/v4/autoComplete} searches the index named by the body's {@code indexId:} filter (a page
 * matches when each word of {@code queryString} is in its title or text; the hits come back in the service's
 * buckets: {@code page} with the matched text emphasised, {@code chapter} for chapter titles that match,
 * {@code pagenumber} for a page number equal to the query; each bucket paged by {@code startIndex}/{@code
 * groupSize}; a {@code type:} filter, kinds joined by "|", keeps only the buckets of those kinds); {@code PUT csg/api/v4/autoComplete?feedback=true} keeps the query in the index's search history;
 * {@code GET/DELETE csg/api/v3/searchHistory} lists (newest first, {@code responseSize} at most), clears, or
 * removes one query ({@code queryString}) of that history (in memory); {@code POST csg/api/v1/autoSuggest}
 * suggests the index's words that start with the query.
 */
public final class SearchRoute implements Route {
    private final JsonObject indexes = Json.data("search/books.json").getAsJsonObject().getAsJsonObject("indexes");
    private final Map<String, List<String>> history = new HashMap<>();

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null || !url.encodedPath().startsWith("/csg/api/")) {
            return null;
        }
        String path = url.encodedPath();
        String method = request.getMethod();
        if (path.equals("/csg/api/v4/autoComplete") && "PUT".equals(method)) {
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            List<String> list = historyOf(index(string(body, "indexId")));
            String query = string(body, "queryString").trim();
            list.remove(query);
            if (!query.isEmpty()) list.add(0, query);
            return historyResponse(list, list.size());
        }
        if (path.equals("/csg/api/v4/autoComplete") && "POST".equals(method)) {
            return search(JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject());
        }
        if (path.equals("/csg/api/v3/searchHistory")) {
            List<String> list = historyOf(index(url.queryParameter("indexId")));
            if ("GET".equals(method)) {
                String size = url.queryParameter("responseSize");
                return historyResponse(list, size == null ? list.size() : Integer.parseInt(size));
            }
            if ("DELETE".equals(method)) {
                String one = url.queryParameter("queryString");
                if (one == null) list.clear(); else list.remove(one);
                return new MockResponse().setResponseCode(204);
            }
        }
        if (path.equals("/csg/api/v1/autoSuggest") && "POST".equals(method)) {
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            String prefix = string(body, "queryString").trim().toLowerCase(Locale.ROOT);
            JsonObject book = indexes.getAsJsonObject(indexOf(body.getAsJsonArray("filter")));
            Set<String> words = new LinkedHashSet<>();
            if (book != null && !prefix.isEmpty()) {
                for (JsonElement page : book.getAsJsonArray("pages")) {
                    for (String w : (text(page, "pageTitle") + " " + text(page, "text")).toLowerCase(Locale.ROOT).split("[^\\p{L}]+")) {
                        if (w.startsWith(prefix)) words.add(w);
                    }
                }
            }
            JsonArray out = new JsonArray();
            words.forEach(out::add);
            return Json.ok(out);
        }
        return null;
    }

    private MockResponse search(JsonObject body) {
        String query = string(body, "queryString").trim();
        JsonObject book = indexes.getAsJsonObject(indexOf(body.getAsJsonArray("filter")));
        if (book == null) return Json.error(404, "no such index");
        int start = body.has("startIndex") ? body.get("startIndex").getAsInt() : 0;
        int size = body.has("groupSize") && body.get("groupSize").getAsInt() > 0 ? body.get("groupSize").getAsInt() : 10;
        String[] words = query.toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> pages = new ArrayList<>();
        List<JsonObject> chapters = new ArrayList<>();
        List<JsonObject> numbers = new ArrayList<>();
        Set<String> chapterTitles = new LinkedHashSet<>();
        for (JsonElement e : book.getAsJsonArray("pages")) {
            String title = text(e, "pageTitle");
            String chapter = text(e, "chapterTitle");
            String all = (title + " " + text(e, "text")).toLowerCase(Locale.ROOT);
            boolean hit = !query.isEmpty();
            for (String w : words) hit &= all.contains(w);
            if (hit) pages.add(product(e, "page", emphasise(text(e, "text"), words)));
            if (!query.isEmpty() && chapter.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)) && chapterTitles.add(chapter)) {
                chapters.add(product(e, "chapter", emphasise(chapter, words)));
            }
            if (query.equals(text(e, "pageNo"))) numbers.add(product(e, "pagenumber", title));
        }
        Set<String> types = typesOf(body.getAsJsonArray("filter"));
        if (types != null) {
            if (!types.contains("page")) pages.clear();
            if (!types.contains("chapter")) chapters.clear();
            if (!types.contains("pagenumber")) numbers.clear();
        }
        JsonArray results = new JsonArray();
        addBucket(results, "page", pages, start, size);
        addBucket(results, "chapter", chapters, start, size);
        addBucket(results, "pagenumber", numbers, start, size);
        JsonObject out = new JsonObject();
        JsonArray hits = new JsonArray();
        if (!query.isEmpty()) hits.add(query);
        out.add("wordHits", hits);
        out.add("searchResults", results);
        out.addProperty("requestId", UUID.randomUUID().toString());
        out.addProperty("count", pages.size() + chapters.size() + numbers.size());
        return Json.ok(out);
    }

    private static void addBucket(JsonArray results, String key, List<JsonObject> items, int start, int size) {
        if (items.isEmpty()) return;
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + size); i++) list.add(items.get(i));
        JsonObject bucket = new JsonObject();
        bucket.addProperty("key", key);
        bucket.addProperty("count", items.size());
        bucket.add("productsList", list);
        results.add(bucket);
    }

    private static JsonObject product(JsonElement page, String type, String matched) {
        JsonObject source = new JsonObject();
        source.addProperty("id", text(page, "pageUrn"));
        source.addProperty("type", type);
        source.addProperty("pageTitle", text(page, "pageTitle"));
        source.addProperty("chapterTitle", text(page, "chapterTitle"));
        source.addProperty("pageUrn", text(page, "pageUrn"));
        source.addProperty("pageNo", text(page, "pageNo"));
        source.addProperty("pageNumber", page.getAsJsonObject().get("pageNumber").getAsInt());
        JsonArray content = new JsonArray();
        content.add(matched);
        JsonObject matchedArray = new JsonObject();
        matchedArray.add("content", content);
        JsonObject product = new JsonObject();
        product.addProperty("id", type + ":" + text(page, "pageUrn"));
        product.addProperty("uuid", UUID.nameUUIDFromBytes((type + text(page, "pageUrn")).getBytes()).toString());
        product.addProperty("score", 1.0);
        product.add("source", source);
        product.add("matchedFieldArray", matchedArray);
        return product;
    }

    /** The text with each of the words wrapped in em tags, as the service marks its hits. */
    private static String emphasise(String text, String[] words) {
        String out = text;
        for (String w : words) {
            if (!w.isEmpty()) out = out.replaceAll("(?i)(" + java.util.regex.Pattern.quote(w) + ")", "<em>$1</em>");
        }
        return out;
    }

    private MockResponse historyResponse(List<String> list, int size) {
        JsonArray results = new JsonArray();
        for (String q : list.subList(0, Math.min(size, list.size()))) {
            JsonObject source = new JsonObject();
            source.addProperty("Search_Query_Terms", q);
            JsonObject doc = new JsonObject();
            doc.add("source", source);
            results.add(doc);
        }
        JsonObject out = new JsonObject();
        out.addProperty("requestId", UUID.randomUUID().toString());
        out.addProperty("count", results.size());
        out.add("searchResults", results);
        return Json.ok(out);
    }

    private List<String> historyOf(String index) {
        return history.computeIfAbsent(index, k -> new ArrayList<>());
    }

    /** The index of the body's filter list ("indexId:X", or the bare id of a Bronte book). */
    private String indexOf(JsonArray filter) {
        if (filter == null) return "";
        for (JsonElement f : filter) {
            String s = f.getAsString();
            if (s.startsWith("indexId:")) return s.substring("indexId:".length());
            if (indexes.has(s)) return s;
        }
        return "";
    }

    /** The kinds of hit the filter list's "type:" entry names ("type:page|chapter"); null when it has none. */
    private static Set<String> typesOf(JsonArray filter) {
        if (filter == null) return null;
        for (JsonElement f : filter) {
            String s = f.getAsString();
            if (s.startsWith("type:")) return new java.util.HashSet<>(List.of(s.substring("type:".length()).split("\\|")));
        }
        return null;
    }

    private static String index(String value) {
        return value == null ? "" : value.startsWith("indexId:") ? value.substring("indexId:".length()) : value;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static String text(JsonElement o, String name) {
        return string(o.getAsJsonObject(), name);
    }
}
