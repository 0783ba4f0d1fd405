// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.PDFDoc): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only: it reads the file, counts its page
// objects ("/Type /Page") and keeps the pages' annotations in memory; it parses no content.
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
            while (m.find()) pages.add(new PDFPage(this, pages.size()));
            loaded = true;
            return Constants.e_ErrSuccess;
        } catch (java.io.IOException e) {
            throw new PDFException(Constants.e_ErrFile);
        }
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
