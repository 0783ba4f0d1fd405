/*
 * Loads one local XHTML page with jsoup and rewrites it into HTML whose iframes, audio and poster
 * videos become clickable placeholders calling BookPageView JavaScript handlers. The tree is
 * parsed once in the constructor and kept in doc, and parseFilePage mutates that same tree, so the
 * resource and text extractors see the original markup only if they are called before it.
 * parsePage runs the rewrite on an AsyncTask and caches the HTML under the page path without its
 * fragment. The page text can also be cut into selector-tagged chunks, and media and link targets
 * gathered as ResourceItems.
 */
package com.melvivik.android.gutenberg.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import org.jsoup.select.Elements;
import org.jsoup.select.NodeFilter;
import org.jsoup.select.NodeTraversor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class defining parsers for interactive and image elements
 */

public class BookPageParser {
    private static final String TAG = "BookPageParser";

    private static final String OUTER_DIV_STYLE = "position: relative; margin: 20px auto 0; width: 100%; ";
    private static final String IMAGE_STYLE = "display:block; position: relative; width: 100%; margin: 0 auto";
    private static final String VIDEOBOX_SPAN = "display: block;position: absolute;top: 0;left: 0; bottom: 0; right: 0; z-index: 1;background: url(file:///android_asset/image_icon_video.png) no-repeat center center;";
    private static final String PARAGRAPH_STYLE = "text-align: center; border-radius: 0px; margin-top: 15px; margin-bottom: 15px;max-height:100px;max-width:100px; margin-left: auto;margin-right: auto;";
    private static final String IFRAME_BACKGROUND_STYLE = "display: flex;align: left; border-radius: 0px; height:200px; width:200px; margin: auto; background:white";
    private static final String IFRAME_STYLE = "display: flex;   justify-content: center;  flex-direction: column; text-align: center;align-item: center; align-self:center;  background-color:white; margin:auto; border-radius:50px; height:100px; width:100px; box-shadow:2px 5px 5px 5px rgba(0, 0, 0, .17)";
    private static final String TITLE_STYLE = "display: flex; align-items: center;  justify-content: center;flex:1;height:auto; width:auto;";

    /**
     * Base for relative media sources and prefix for in-page jump links; ParseTask overwrites it
     * with the URL it runs with.
     */
    private String pageUri;
    /**
     * Null when loading failed; the parse* methods change it in place and return it.
     */
    private Document doc;

    /**
     * Errors are only printed: if getDocument returns null, the prettyPrint call throws, the
     * exception is caught and doc stays null, so parseFilePage needs a non-null doc while the
     * extractors check for one.
     */
    public BookPageParser(String fileName, String baseURL) {
        try {
            pageUri = fileName;
            doc = getDocument(pageUri, baseURL);
            doc.outputSettings().prettyPrint(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only local paths are joined to the page's folder: basePath /book/ch1.xhtml and filename
     * audio/a.mp3 give /book/audio/a.mp3, while an http URL comes back unchanged. The joined path
     * is percent-encoded so URI parsing does not fail on characters such as spaces, and getPath
     * decodes it again; if parsing still fails, the encoded string is returned.
     */
    private String buildPath(String basePath, String filename) {
        String url = "";
        if (isLocalFile(filename)) {
            try {
                String baseURL = basePath;
                if (!TextUtils.isEmpty(basePath)) {
                    if (basePath.contains(File.separator)) {
                        baseURL = basePath.substring(0, basePath.lastIndexOf(File.separator));
                    }
                }

                String urlPath = baseURL + File.separator + filename;
                url = Uri.encode(urlPath);
                URI deUri = new URI(url).normalize();
                url = deUri.getPath();
            } catch (URISyntaxException e) {
                Log.e(TAG, "constructElementSourceURL: " + e.getMessage());
            }
        } else url = filename;

        return url;
    }

    /**
     * The first source element inside wins over the element's own src; with neither, an empty
     * string still goes through buildPath.
     */
    private String constructElementSourceURL(Element element) {
        String url;
        Elements sourceEls = element.select("source");
        if (sourceEls != null && sourceEls.size() > 0) {
            url = sourceEls.get(0).attr("src");
        } else {
            Attributes attributes = element.attributes();
            if ((attributes != null) && (attributes.size() > 0) && (attributes.hasKey("src"))) {
                url = attributes.get("src");
            } else url = "";
        }
        return buildPath(pageUri, url);
    }

    /**
     * Takes raw hrefs of ulink links and of links whose class attribute contains lightbox
     * anywhere; parseAnchorTags changes both, so this needs the unmodified document.
     */
    private ArrayList<ResourceItem> getAnchorResource(ArrayList<ResourceItem> files) {
        Elements as = doc.select("a");
        for (Element a : as) {
            String url = a.attr("href");
            if (!TextUtils.isEmpty(url)) {
                // process url
                if (a.hasClass("ulink")) {
                    files.add(getResourceItem("interactive", url));
                } else {
                    String clsAttrValue = a.attr("class");
                    if (clsAttrValue.contains("lightbox")) {
                        files.add(getResourceItem("interactive", url));
                    }
                }
            }
        }
        return files;
    }

    private ArrayList<ResourceItem> getAudioResource(ArrayList<ResourceItem> files) {
        Elements audios = doc.select("audio");
        for (Element audio : audios) {
            String stream = constructElementSourceURL(audio);
            files.add(getResourceItem("audio", stream));
        }
        return files;
    }

    /**
     * Null when jsoup cannot build a selector, so a PageChunk selector can be null.
     */
    private String getCssSelector(Element element) {
        try {
            return element.cssSelector();
        } catch (Exception e) {
            return null;
        }
    }

    private Document getDocument(String uri, String baseURL) {
        FileInputStream fis = null;
        try {
            Log.d(TAG, "getDocument: input file name: " + uri + ", base url: " + baseURL);
            // Any uri containing http anywhere, even within a file name, yields an empty document.
            if (uri.contains("http")) {
                Log.e(TAG, "Web url's not allowed" + uri);
                return new Document("");
            } else {
                if (uri.contains("#")) {
                    int i = uri.contains("#") ? uri.indexOf("#") : uri.length();
                    uri = uri.substring(0, i);
                    uri = uri.replace("#", "");
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        File file = new File(uri.substring(uri.indexOf(":") + 1));

        try {
            fis = new FileInputStream(file);
            try {
                // baseURL, or the uri when it is empty, becomes jsoup's base for resolving
                // relative links; failures to open or read the file end in null.
                return TextUtils.isEmpty(baseURL) ?
                        Jsoup.parse(fis, "UTF-8", uri) :
                        Jsoup.parse(fis, "UTF-8", baseURL);

            } catch (IOException ex) {
                Log.e(TAG, "getDocument: " + ex.getMessage());
            }
        } catch (IOException e) {
            Log.e(TAG, "getDocument: " + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Builds the same value string parseIFrames puts in its click handler: iframe src
     * quiz/interactive.html with no title attribute on a page titled Unit 1 gives
     * quiz/interactive.html$interactive$contentType:assessment$title:Unit 1, assessment being
     * chosen because the src contains interactive.
     */
    private ArrayList<ResourceItem> getIFramesResource(ArrayList<ResourceItem> files) {
        Elements iframes = doc.select("iframe");

        for (Element iframe : iframes) {
            String value;
            String tag = "embedded content";
            String clsAttrValue = iframe.attr("class");
            String srcAttrValue = iframe.attr("src");

            if (clsAttrValue.contains("gadget") || srcAttrValue.contains("interactive")) {
                tag = "assessment";
                value = srcAttrValue + "$interactive$contentType:" + tag;
            } else
                value = srcAttrValue + "$interactive$contentType:" + tag;

            String title = (TextUtils.isEmpty(iframe.attr("title"))) ? doc.title() : iframe.attr("title");
            if (!TextUtils.isEmpty(title))
                value = value.concat("$title:" + title);

            files.add(getResourceItem("interactive", value));
        }

        return files;
    }

    private ResourceItem getResourceItem(String sourceType, String sourcePath) {
        ResourceItem item = new ResourceItem();
        item.sourceType = sourceType;
        item.sourcePath = sourcePath;
        return item;
    }

    /**
     * Same poster test as parseVideo, so only videos it would replace are listed.
     */
    private ArrayList<ResourceItem> getVideoResource(ArrayList<ResourceItem> files) {
        Elements videos = doc.select("video");
        for (Element video : videos) {
            String poster = video.attr("poster");
            if (!TextUtils.isEmpty(poster)) {
                String stream = constructElementSourceURL(video);
                files.add(getResourceItem("video", stream));
            }
        }

        return files;
    }

    /**
     * A string with no protocol, such as a relative path, throws MalformedURLException and counts
     * as local, as does one whose protocol java.net.URL has no handler for.
     */
    private boolean isLocalFile(String url) {
        boolean localFile;
        try {
            URL httpURL = new URL(url);
            localFile = httpURL.getProtocol().equalsIgnoreCase("file");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            localFile = true;
        }
        return localFile;
    }

    /**
     * m|math is jsoup's namespace form and matches elements written as m:math.
     */
    private boolean isMathMLElement() {
        Elements els = doc.select("m|math");
        if (els == null || els.size() > 0) {
            return true;
        }

        return false;
    }

    private Document addMathJax(Document document) {
        Element mathjax = document.createElement("script");
        mathjax.attr("bookType", "text/javascript");
        mathjax.attr("src", "file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_SVG-full");
        document.head().appendChild(mathjax);
        return document;
    }

    private Document parseAnchorTags() {
        Elements as = doc.select("a");
        for (Element a : as) {
            String url = a.attr("href");
            if (!TextUtils.isEmpty(url)) {
                if (a.hasClass("ulink")) {
                    url = url + "?open_external=true&readerplus://=true";
                    a.attr("href", url);
                } else if (a.hasClass("keyword")) {
                    // do nothing
                } else if (url.indexOf('#') == 0)// Jump link
                {
                    String pagePath = pageUri.trim();
                    if (pagePath.lastIndexOf('#') != -1)
                        pagePath = pagePath.substring(0, pagePath.lastIndexOf('#'));
                    String newId = pagePath + url.trim();
                    a.attr("href", newId);
                }
            }

            // strip the iframe and lightbox markers from the anchor
            if (a.hasClass("iframe")) {
                // Runs for every anchor, even one without an href; when both classes are present,
                // only iframe is removed.
                a.removeClass("iframe");
            } else if (a.hasClass("lightbox")) {
                a.removeClass("lightbox");
            }
        }

        return doc;
    }

    /**
     * Each audio becomes a centred paragraph with the bundled audio icon, whose click passes the
     * resolved source to BookPageView.onAudioClicked. Audio that comes before an ast-audio element
     * in document order is already replaced when the loop returns.
     */
    private Document parseAudio() {
        Elements audios = doc.select("audio");
        for (Element audio : audios) {
            // an audio element of class 'ast-audio' stops audio processing for the whole page
            if (audio.hasClass("ast-audio")) {
                return doc;
            }

            String stream = constructElementSourceURL(audio);
            Element parent = doc.createElement("p");
            parent.attr("style", PARAGRAPH_STYLE);

            Element image = doc.createElement("image");
            image.attr("src", "file:///android_asset/image_icon_audio.png");

            image.attr("style", "vertical-align: middle;");
            image.attr("onclick", "BookPageView.onAudioClicked(" + "'" + toJsStringContent(stream) + "');");
            parent.appendChild(image);
            audio.replaceWith(parent);
        }

        return doc;
    }

    /**
     * Each iframe becomes a card: an outer div holding a white box with a rounded, shadowed icon
     * circle, plus a title row when a title exists. The handler returns false so the click goes no
     * further.
     */
    private Document parseIFrames() {
        Elements iframes = doc.select("iframe");
        for (Element iframe : iframes) {
            Element outerdiv = doc.createElement("div");

            Element outerdiv2 = doc.createElement("div");
            outerdiv2.attr("style", IFRAME_BACKGROUND_STYLE);

            Element div = doc.createElement("div");
            div.attr("style", IFRAME_STYLE);

            Element image = doc.createElement("image");
            image.attr("style", "align=center; margin-left:32px; margin-top:28px; margin-right:32px; margin-bottom:28px;");

            String value;
            String tag;
            String clsAttrValue = iframe.attr("class");
            String srcAttrValue = iframe.attr("src");

            if (clsAttrValue.contains("gadget") || srcAttrValue.contains("interactive")) {
                tag = "assessment";
                value = srcAttrValue + "$interactive$contentType:" + tag;
                image.attr("src", "file:///android_asset/image_icon_interactive.png");
            } else {
                tag = "embedded content";
                value = srcAttrValue + "$interactive$contentType:" + tag;
                image.attr("src", "file:///android_asset/image_icon_assessment.png");
            }

            String title = (TextUtils.isEmpty(iframe.attr("title"))) ? doc.title() : iframe.attr("title");
            if (!TextUtils.isEmpty(title))
                value = value.concat("$title:" + title);

            // escape backslashes and quotes so the value stays inside the JavaScript string literal
            String jsValue = toJsStringContent(value);
            image.attr("onclick", "BookPageView.onInteractiveClicked(" + "'" + jsValue + "');return false;");
            div.appendChild(image);
            outerdiv2.appendChild(div);
            outerdiv.appendChild(outerdiv2);

            if (!TextUtils.isEmpty(title)) {
                Element div2 = doc.createElement("div");
                div2.attr("style", TITLE_STYLE);
                div2.appendChild(new TextNode(title));
                outerdiv.appendChild(div2);
            }
            iframe.replaceWith(outerdiv);
        }

        return doc;
    }

    /**
     * Every span in body with a non-empty id gets a handler; the pageUri passed is the full one,
     * fragment included.
     */
    private Document parseMediaOverlay() {
        Elements spans = doc.body().select("span");
        for (Element span : spans) {
            String id = span.attr("id");
            if (id != null && id.length() > 0) {
                span.attr("onclick", "BookPageView.onMediaOverlayClicked(" + "'" + toJsStringContent(id) + "'" + "," + "'" + toJsStringContent(pageUri) + "'" + ");");
            }
        }
        return doc;
    }

    /**
     * Videos without a poster stay untouched; the rest become a clickable div with the poster
     * image and the video-icon span laid over it.
     */
    private Document parseVideo() {
        Elements videos = doc.select("video");
        for (Element video : videos) {
            String poster = video.attr("poster");
            if (poster != null && poster.length() > 0) {
                String stream = constructElementSourceURL(video);
                Element outerdiv = doc.createElement("div");
                outerdiv.attr("style", OUTER_DIV_STYLE);
                outerdiv.attr("onclick", "BookPageView.onVideoClicked(" + "'" + toJsStringContent(stream) + "');");

                if (poster.length() > 0) {
                    Element image = doc.createElement("img");
                    image.attr("src", poster);
                    image.attr("style", IMAGE_STYLE);
                    outerdiv.appendChild(image);
                }

                Element videobox = doc.createElement("span");
                videobox.attr("style", VIDEOBOX_SPAN);
                outerdiv.appendChild(videobox);
                video.replaceWith(outerdiv);
            }
        }

        return doc;
    }

    // escape backslashes and quotes so the value stays inside a single-quoted JavaScript string literal
    private static String toJsStringContent(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first; done later, they would also double the backslash put
        // before each quote and end the literal early. Line breaks and U+2028/U+2029 are escaped
        // so they cannot break the literal.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * The listener's String overload gets the HTML, or null on failure, on the main thread.
     */
    public void parsePage(ParseTaskListener listener) {
        new ParseTask(listener).execute(this.pageUri);
    }

    /**
     * Fetches a remote page synchronously with the given timeout in milliseconds, so on Android it
     * must stay off the main thread; any failure gives null, and doc is left untouched.
     */
    public String parseURLPage(String url, int timeout) {
        try {
            Document doc = Jsoup.parse(new URL(url), timeout);
            return doc.toString();
        } catch (Exception e) {
            Log.e(TAG, "parseURLPage: " + e.getMessage());
        }

        return null;
    }

    /**
     * Not repeatable on the same parser: a second call would append the ulink query again and, on
     * MathML pages, add a second MathJax script. Needs a non-null doc.
     */
    public String parseFilePage() {
        doc = parseIFrames();
        doc = parseAudio();
        doc = parseVideo();
        doc = parseAnchorTags();
        doc = parseMediaOverlay();

        if (isMathMLElement()) {
            doc = addMathJax(doc);
        }

        return doc.toString();
    }

    /**
     * Hands resources to the listener first when one is given, then walks body text nodes in
     * document order, collapsing whitespace and prefixing each with a space. A chunk is cut once
     * the buffer passes 200 characters, so it can run far longer: nodes of 150 and 80 characters
     * give one chunk of 151 + 81 = 232, tagged with the selector of the second node's parent.
     * Leftover text forms a last chunk with an empty selector.
     */
    public ArrayList<PageChunk> extractFileText(ParseResourceListener listener) {
        final ArrayList<PageChunk> chunks = new ArrayList<>();

        if (doc != null) {
            extractFileResource(listener);

            Element root = doc.body();
            if (root != null) {
                final StringBuilder accum = new StringBuilder(); // holds the accumulated text

                NodeTraversor.filter(new NodeFilter() {
                    @Override
                    public NodeFilter.FilterResult head(Node node, int depth) {
                        if (node instanceof TextNode) {
                            String trimmedText = ((TextNode) node).text().replaceAll("\\s+", " ").trim();
                            if (!TextUtils.isEmpty(trimmedText))
                                accum.append(" " + trimmedText);

                            if (accum.length() > 200) {
                                PageChunk chunk = new PageChunk();
                                chunk.content = accum.toString();

                                Node parent = node.parentNode();
                                if (parent instanceof Element) {
                                    String selector = getCssSelector((Element) parent);
                                    chunk.selector = selector;
                                }

                                chunks.add(chunk);
                                accum.setLength(0);
                            }
                        }

                        return NodeFilter.FilterResult.CONTINUE; // continue processing
                    }

                    @Override
                    public NodeFilter.FilterResult tail(Node node, int depth) {
                        return NodeFilter.FilterResult.CONTINUE; // continue processing
                    }
                }, root);

                if (accum.length() > 0) {
                    PageChunk chunk = new PageChunk();
                    chunk.content = accum.toString();
                    chunk.selector = "";
                    chunks.add(chunk);
                }
            }
        }

        return chunks;
    }

    /**
     * A null doc means the listener is never called; the one list is filled with iframes, then
     * audio, video and links.
     */
    public void extractFileResource(ParseResourceListener listener) {
        if (listener == null)
            return;
        ArrayList<ResourceItem> resources = new ArrayList<>();

        if (doc != null) {
            resources = getAnchorResource(getVideoResource(getAudioResource(getIFramesResource(resources))));
            listener.parseResource(resources);
        }
    }

    /**
     * For each element in body, body included, the data-title elements of its subtree are gathered
     * and the first href among them maps to the first data-title; a subtree with none adds an
     * empty key with an empty value, and a repeated href keeps the last title.
     */
    public HashMap<String, String> getAnchorTagTitle() {
        final HashMap<String, String> hyperlinks = new HashMap<>();
        if (doc == null)
            return hyperlinks;
        Elements elements = doc.body().select("*");

        for (Element el : elements) {
            Elements sub = el.getElementsByAttribute("data-title");

            String href = sub.attr("href");
            String title = sub.attr("data-title");
            hyperlinks.put(href, title);
        }

        return hyperlinks;
    }

    public interface ParseResourceListener {
        void parseResource(List<ResourceItem> resources);

    }

    /**
     * ParseTask calls only the String overload, with the HTML and the URL it ran with.
     */
    public interface ParseTaskListener {
        void parseFinished(String result, String uri);
        void parseFinished(ArrayList<String> result, String uri);
    }

    private class ParseTask extends AsyncTask<String, Void, String> {
        ParseTaskListener listener;
        String url;

        public ParseTask(ParseTaskListener listener) {
            this.listener = listener;
        }

        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                url = params[0];

                String modifiedUrl;
                // The cache key drops everything from the last #, so ch1.xhtml#p2 and ch1.xhtml#p5
                // share one entry.
                if (url.lastIndexOf("#") == -1)
                    modifiedUrl = url;
                else
                    modifiedUrl = url.substring(0, url.lastIndexOf("#"));


                String pageContent = FileCache.getInstance().readFileFromCache(modifiedUrl);
                if (pageContent == null) {
                    Log.d("ParseTask", "url not found in cache, parsing file...");
                    // Changes only the path written into jump links and media-overlay handlers;
                    // the markup rewritten is still the doc loaded in the constructor.
                    pageUri = this.url;
                    pageContent = parseFilePage();
                    FileCache.getInstance().addFileToCache(modifiedUrl, pageContent);
                } else {
                    Log.d("ParseTask", "url found in cache");
                }

                return pageContent;
            } catch (Exception e) {
                Log.e(TAG, "parseURLPage: " + e.getMessage());
            }

            return null;
        }

        /**
         * <p>Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.</p>
         * <p>
         * <p>This method won't be invoked if the task was cancelled.</p>
         *
         * @param result The result of the operation computed by {@link #doInBackground}.
         */
        @Override
        protected void onPostExecute(String result) {
            if (listener != null) {
                listener.parseFinished(result, url);
            }
        }
    }
}
