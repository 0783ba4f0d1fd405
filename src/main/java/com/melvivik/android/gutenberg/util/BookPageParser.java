package com.melvivik.android.gutenberg.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import e60.f_2;
import e60.h_2;
import e60.m_2;
import e60.p_2;

import g60.b_2;
import g60.c_2;
import g60.d_2;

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

    private String pageUri;
    private f_2 doc;

    /**
     * Any exception is printed and swallowed, so doc can stay null. extractFileText and
     * extractFileResource then return nothing.
     */
    public BookPageParser(String fileName, String baseURL) {
        try {
            pageUri = fileName;
            doc = getDocument(pageUri, baseURL);
            doc.q1().k(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a local name against the directory of basePath. For example, "/book/ch1/page.xhtml"
     * and "a.mp3" give "/book/ch1/a.mp3". Non-local names come back unchanged.
     */
    private String buildPath(String basePath, String filename) {
        String url = "";
        if (isLocalFile(filename)) {
            try {
                String baseURL = basePath;
                if (!TextUtils.isEmpty(basePath)) {
                    // A basePath with no separator is used whole as the directory.
                    if (basePath.contains(File.separator)) {
                        baseURL = basePath.substring(0, basePath.lastIndexOf(File.separator));
                    }
                }

                String urlPath = baseURL + File.separator + filename;
                // The path is encoded before URI parsing so characters such as spaces don't throw.
                // getPath returns the decoded form. If parsing fails, the encoded string is
                // returned.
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
     * A "source" entry wins over the element's own "src". With neither, an empty name is still
     * resolved against pageUri.
     */
    private String constructElementSourceURL(h_2 element) {
        String url;
        b_2 sourceEls = element.X0("source");
        if (sourceEls != null && sourceEls.size() > 0) {
            url = sourceEls.get(0).d("src");
        } else {
            e60.b_2 attributes = element.e();
            if ((attributes != null) && (attributes.size() > 0) && (attributes.n0("src"))) {
                url = attributes.Z("src");
            } else url = "";
        }
        return buildPath(pageUri, url);
    }

    /**
     * Anchors with a non-empty href are reported as interactive when marked "ulink" or when their
     * class contains "lightbox".
     */
    private ArrayList<ResourceItem> getAnchorResource(ArrayList<ResourceItem> files) {
        b_2 as = doc.X0("a");
        for (h_2 a : as) {
            String url = a.d("href");
            if (!TextUtils.isEmpty(url)) {
                // process url
                if (a.D0("ulink")) {
                    files.add(getResourceItem("interactive", url));
                } else {
                    String clsAttrValue = a.d("class");
                    if (clsAttrValue.contains("lightbox")) {
                        files.add(getResourceItem("interactive", url));
                    }
                }
            }
        }
        return files;
    }

    private ArrayList<ResourceItem> getAudioResource(ArrayList<ResourceItem> files) {
        b_2 audios = doc.X0("audio");
        for (h_2 audio : audios) {
            String stream = constructElementSourceURL(audio);
            files.add(getResourceItem("audio", stream));
        }
        return files;
    }

    /**
     * Returns null instead of throwing when no selector can be built.
     */
    private String getCssSelector(h_2 element) {
        try {
            return element.u0();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any uri containing "http" gives an empty document and is never read.
     */
    private f_2 getDocument(String uri, String baseURL) {
        FileInputStream fis = null;
        try {
            Log.d(TAG, "getDocument: input file name: " + uri + ", base url: " + baseURL);
            if (uri.contains("http")) {
                Log.e(TAG, "Web url's not allowed" + uri);
                return new f_2("");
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
                // Relative links resolve against the file uri when no baseURL is given. A read
                // failure falls through to null.
                return TextUtils.isEmpty(baseURL) ?
                        b60.b_2.b(fis, "UTF-8", uri) :
                        b60.b_2.b(fis, "UTF-8", baseURL);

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
     * Each entry is "src$interactive$contentType:<tag>", plus "$title:<title>" when a title
     * exists. A class containing "gadget" or a src containing "interactive" makes the tag
     * "assessment".
     */
    private ArrayList<ResourceItem> getIFramesResource(ArrayList<ResourceItem> files) {
        b_2 iframes = doc.X0("iframe");

        for (h_2 iframe : iframes) {
            String value;
            String tag = "embedded content";
            String clsAttrValue = iframe.d("class");
            String srcAttrValue = iframe.d("src");

            if (clsAttrValue.contains("gadget") || srcAttrValue.contains("interactive")) {
                tag = "assessment";
                value = srcAttrValue + "$interactive$contentType:" + tag;
            } else
                value = srcAttrValue + "$interactive$contentType:" + tag;

            String title = (TextUtils.isEmpty(iframe.d("title"))) ? doc.v1() : iframe.d("title");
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

    private ArrayList<ResourceItem> getVideoResource(ArrayList<ResourceItem> files) {
        b_2 videos = doc.X0("video");
        for (h_2 video : videos) {
            String poster = video.d("poster");
            if (!TextUtils.isEmpty(poster)) {
                String stream = constructElementSourceURL(video);
                files.add(getResourceItem("video", stream));
            }
        }

        return files;
    }

    /**
     * Strings that don't parse as a URL, such as the relative "media/a.mp3", count as local.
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

    private boolean isMathMLElement() {
        b_2 els = doc.X0("m|math");
        if (els == null || els.size() > 0) {
            return true;
        }

        return false;
    }

    private f_2 addMathJax(f_2 document) {
        h_2 mathjax = document.l1("script");
        mathjax.k0("bookType", "text/javascript");
        mathjax.k0("src", "file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_SVG-full");
        document.n1().g0(mathjax);
        return document;
    }

    private f_2 parseAnchorTags() {
        b_2 as = doc.X0("a");
        for (h_2 a : as) {
            String url = a.d("href");
            if (!TextUtils.isEmpty(url)) {
                if (a.D0("ulink")) {
                    url = url + "?open_external=true&readerplus://=true";
                    a.k0("href", url);
                } else if (a.D0("keyword")) {
                    // do nothing
                } else if (url.indexOf('#') == 0)// Jump link
                {
                    String newId = pageUri.trim() + url.trim();
                    a.k0("href", newId);
                }
            }

            // strip the iframe and lightbox markers from the anchor
            if (a.D0("iframe")) {
                a.U0("iframe");
            } else if (a.D0("lightbox")) {
                a.U0("lightbox");
            }
        }

        return doc;
    }

    /**
     * Elements before the first "ast-audio" have already been replaced when the loop returns
     * early.
     */
    private f_2 parseAudio() {
        b_2 audios = doc.X0("audio");
        for (h_2 audio : audios) {
            // an audio element of class 'ast-audio' stops audio processing for the whole page
            if (audio.D0("ast-audio")) {
                return doc;
            }

            String stream = constructElementSourceURL(audio);
            h_2 parent = doc.l1("p");
            parent.k0("style", PARAGRAPH_STYLE);

            h_2 image = doc.l1("image");
            image.k0("src", "file:///android_asset/image_icon_audio.png");

            image.k0("style", "vertical-align: middle;");
            // The stream goes through toJsStringContent so it stays inside the quoted argument.
            image.k0("onclick", "BookPageView.onAudioClicked(" + "'" + toJsStringContent(stream) + "');");
            parent.g0(image);
            audio.S(parent);
        }

        return doc;
    }

    /**
     * Each iframe is replaced by a clickable tile. Its icon depends on the same gadget/interactive
     * test as getIFramesResource, and the title is shown below as plain text.
     */
    private f_2 parseIFrames() {
        b_2 iframes = doc.X0("iframe");
        for (h_2 iframe : iframes) {
            h_2 outerdiv = doc.l1("div");

            h_2 outerdiv2 = doc.l1("div");
            outerdiv2.k0("style", IFRAME_BACKGROUND_STYLE);

            h_2 div = doc.l1("div");
            div.k0("style", IFRAME_STYLE);

            h_2 image = doc.l1("image");
            image.k0("style", "align=center; margin-left:32px; margin-top:28px; margin-right:32px; margin-bottom:28px;");

            String value;
            String tag;
            String clsAttrValue = iframe.d("class");
            String srcAttrValue = iframe.d("src");

            if (clsAttrValue.contains("gadget") || srcAttrValue.contains("interactive")) {
                tag = "assessment";
                value = srcAttrValue + "$interactive$contentType:" + tag;
                image.k0("src", "file:///android_asset/image_icon_interactive.png");
            } else {
                tag = "embedded content";
                value = srcAttrValue + "$interactive$contentType:" + tag;
                image.k0("src", "file:///android_asset/image_icon_assessment.png");
            }

            String title = (TextUtils.isEmpty(iframe.d("title"))) ? doc.v1() : iframe.d("title");
            if (!TextUtils.isEmpty(title))
                value = value.concat("$title:" + title);

            // escape backslashes and quotes so the value stays inside the JavaScript string literal
            String jsValue = value.replace("\\", "\\\\").replace("'", "\\'");
            image.k0("onclick", "BookPageView.onInteractiveClicked(" + "'" + jsValue + "');return false;");
            div.g0(image);
            outerdiv2.g0(div);
            outerdiv.g0(outerdiv2);

            if (!TextUtils.isEmpty(title)) {
                h_2 div2 = doc.l1("div");
                div2.k0("style", TITLE_STYLE);
                div2.g0(new p_2(title, null));
                outerdiv.g0(div2);
            }
            iframe.S(outerdiv);
        }

        return doc;
    }

    /**
     * Every span with a non-empty id gets a click handler that passes its id and pageUri.
     */
    private f_2 parseMediaOverlay() {
        b_2 spans = doc.g1().X0("span");
        for (h_2 span : spans) {
            String id = span.d("id");
            if (id != null && id.length() > 0) {
                span.k0("onclick", "BookPageView.onMediaOverlayClicked(" + "'" + toJsStringContent(id) + "'" + "," + "'" + toJsStringContent(pageUri) + "'" + ");");
            }
        }
        return doc;
    }

    /**
     * Videos without a poster are left in the page untouched.
     */
    private f_2 parseVideo() {
        b_2 videos = doc.X0("video");
        for (h_2 video : videos) {
            String poster = video.d("poster");
            if (poster != null && poster.length() > 0) {
                String stream = constructElementSourceURL(video);
                h_2 outerdiv = doc.l1("div");
                outerdiv.k0("style", OUTER_DIV_STYLE);
                outerdiv.k0("onclick", "BookPageView.onVideoClicked(" + "'" + toJsStringContent(stream) + "');");

                if (poster.length() > 0) {
                    h_2 image = doc.l1("img");
                    image.k0("src", poster);
                    image.k0("style", IMAGE_STYLE);
                    outerdiv.g0(image);
                }

                h_2 videobox = doc.l1("span");
                videobox.k0("style", VIDEOBOX_SPAN);
                outerdiv.g0(videobox);
                video.S(outerdiv);
            }
        }

        return doc;
    }

    // escape backslashes and quotes so the value stays inside a single-quoted JavaScript string literal
    private static String toJsStringContent(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public void parsePage(ParseTaskListener listener) {
        new ParseTask(listener).execute(this.pageUri);
    }

    public String parseURLPage(String url, int timeout) {
        try {
            f_2 doc = b60.b_2.d(new URL(url), timeout);
            return doc.toString();
        } catch (Exception e) {
            Log.e(TAG, "parseURLPage: " + e.getMessage());
        }

        return null;
    }

    /**
     * Each step rewrites doc in place. Any later resource or text extraction on this instance sees
     * the rewritten markup, not the file as read.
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
     * Resources are reported to the listener before the text is returned. Text nodes are
     * whitespace-collapsed and joined with a space. A chunk is cut once the text passes 200
     * characters. For example, texts of 150 and 80 characters give 1+150+1+80=232, so they form
     * one chunk. The chunk's selector comes from the parent of the node that crossed the limit.
     */
    public ArrayList<PageChunk> extractFileText(ParseResourceListener listener) {
        final ArrayList<PageChunk> chunks = new ArrayList<>();

        if (doc != null) {
            extractFileResource(listener);

            h_2 root = doc.g1();
            if (root != null) {
                final StringBuilder accum = new StringBuilder(); // holds the accumulated text

                d_2.a(new c_2() {
                    @Override
                    public c_2.a_2 head(m_2 node, int depth) {
                        if (node instanceof p_2) {
                            String trimmedText = ((p_2) node).k0().replaceAll("\\s+", " ").trim();
                            if (!TextUtils.isEmpty(trimmedText))
                                accum.append(" " + trimmedText);

                            if (accum.length() > 200) {
                                PageChunk chunk = new PageChunk();
                                chunk.content = accum.toString();

                                m_2 parent = node.H();
                                if (parent instanceof h_2) {
                                    String selector = getCssSelector((h_2) parent);
                                    chunk.selector = selector;
                                }

                                chunks.add(chunk);
                                accum.setLength(0);
                            }
                        }

                        return c_2.a_2.CONTINUE; // continue processing
                    }

                    @Override
                    public c_2.a_2 tail(m_2 node, int depth) {
                        return c_2.a_2.CONTINUE; // continue processing
                    }
                }, root);

                // Leftover text under the limit forms a final chunk with an empty selector.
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
     * Does nothing without a listener. When doc is null the listener is never called. The list
     * order is iframes, audio, video, then anchors.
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

    public HashMap<String, String> getAnchorTagTitle() {
        final HashMap<String, String> hyperlinks = new HashMap<>();
        b_2 elements = doc.g1().X0("*");

        for (h_2 el : elements) {
            b_2 sub = app.listeners.A0("data-title");

            String href = sub.t("href");
            String title = sub.t("data-title");
            hyperlinks.put(href, title);
        }

        return hyperlinks;
    }

    public interface ParseResourceListener {
        void parseResource(List<ResourceItem> resources);

    }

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
                // The cache key drops everything after the last '#', so "c1.xhtml#a" and
                // "c1.xhtml#b" share one cached page.
                if (url.lastIndexOf("#") == -1)
                    modifiedUrl = url;
                else
                    modifiedUrl = url.substring(0, url.lastIndexOf("#"));


                String pageContent = FileCache.getInstance().readFileFromCache(modifiedUrl);
                if (pageContent == null) {
                    Log.d("ParseTask", "url not found in cache, parsing file...");
                    // The full url, fragment included, becomes pageUri before parsing, so jump
                    // links and overlay handlers use it.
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
