// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.PDFDoc): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only: it reads the file, counts its page
// objects ("/Type /Page"), reads each page's text (the strings shown by Tj in its uncompressed /Contents
// stream) and keeps the pages' annotations in memory; it renders nothing.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFDoc {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s+(\\d+)\\s+0\\s+R");
    private static final Pattern SHOWN = Pattern.compile("\\(((?:[^()\\\\]|\\\\.)*)\\)\\s*Tj");

    private final String path;
    private final List<PDFPage> pages = new ArrayList<>();
    private boolean loaded;

    public PDFDoc(String path) {
        this.path = path;
    }

    /** Loads the document; a file that can't be read or holds no page fails. */
    public int loadW(String password) {
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF")) throw new PDFException(Constants.e_ErrFormat);
            Matcher m = PAGE.matcher(text);
            pages.clear();
            while (m.find()) pages.add(new PDFPage(this, pages.size(), pageText(text, m.start())));
            loaded = true;
            return Constants.e_ErrSuccess;
        } catch (java.io.IOException e) {
            throw new PDFException(Constants.e_ErrFile);
        }
    }

    /** The text the page object at {@code at} shows: its content stream's Tj strings, a space between them. */
    private static String pageText(String pdf, int at) {
        int end = pdf.indexOf("endobj", at);
        Matcher contents = CONTENTS.matcher(pdf.substring(at, end < 0 ? pdf.length() : end));
        if (!contents.find()) return "";
        Matcher obj = Pattern.compile("(?<!\\d)" + contents.group(1) + "\\s+0\\s+obj").matcher(pdf);
        if (!obj.find()) return "";
        int from = pdf.indexOf("stream", obj.end()), to = pdf.indexOf("endstream", from);
        if (from < 0 || to < 0) return "";
        StringBuilder shown = new StringBuilder();
        Matcher tj = SHOWN.matcher(pdf.substring(from + 6, to));
        while (tj.find()) shown.append(shown.length() > 0 ? " " : "").append(tj.group(1).replaceAll("\\\\(.)", "$1"));
        return shown.toString();
    }

    public int getPageCount() {
        return pages.size();
    }

    public PDFPage getPage(int index) {
        if (index < 0 || index >= pages.size()) throw new PDFException(Constants.e_ErrFormat);
        return pages.get(index);
    }

    public Bookmark getRootBookmark() {
        return new Bookmark();
    }

    public boolean isEmpty() {
        return !loaded;
    }

    public void delete() {
        pages.clear();
        loaded = false;
    }
}
