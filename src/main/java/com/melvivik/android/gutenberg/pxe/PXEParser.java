/*
 * Turns a book's table of contents into a flat, ordered list of pages inside a PXE. The TOC tree
 * is walked depth first: top-level entries take the book title as their chapter name, and every
 * entry beneath one takes that entry's title, however deeply it is nested. The callback overload
 * runs the same walk on an AsyncTask and delivers the PXE on the main thread.
 */
package com.melvivik.android.gutenberg.pxe;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.android.vegareader.model.Children;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PXEParser {

    private static final String FILE_PREFIX = "file://";

    /**
     * A null callback just drops the result.
     */
    @SuppressLint("StaticFieldLeak")
    public void parse(File bookFolder, BookToc bookToc, PXEParserCallback callback) {
        new AsyncTask<Void, Void, PXE>() {
            @Override
            protected PXE doInBackground(Void... voids) {
                return parse(bookFolder, bookToc);
            }

            @Override
            protected void onPostExecute(PXE finalPXE) {
                if (callback != null) {
                    callback.onCompleted(finalPXE);
                }
            }
        }.execute();
    }

    /**
     * An absent or empty TOC gives an empty PXE; otherwise bookFolder must be non-null, since its
     * path is read.
     */
    public PXE parse(File bookFolder, BookToc bookToc) {
        PXE pxe = new PXE();
        if (bookToc != null && bookToc.getChildren() != null && !bookToc.getChildren().isEmpty()) {
            parseMainChapters(bookToc.getChildren(), pxe.pages, bookFolder.getPath(), bookToc.getTitle());
        }

        return pxe;
    }

    private void parseMainChapters(List<Children> mainChapters, ArrayList<Page> pages, String bookFolder, String title) {
        if (mainChapters != null && !mainChapters.isEmpty()) {
            for (Children mainChild : mainChapters) {
                String uriString = FILE_PREFIX + bookFolder + File.separator + mainChild.getUri();
                Page childPage = new Page();
                // This fragment-free uri, or the id when there is no uri, is used only for the
                // contains check below, which rests on Page equality; the full file URI replaces
                // it before the add.
                childPage.uri = (mainChild.getUri() != null)? mainChild.getUri().split("#")[0]: mainChild.getId();

                if (pages.contains(childPage)) {
                    pages.remove(childPage);
                }

                childPage.id = mainChild.getId();
                childPage.uri = uriString;
                childPage.type = mainChild.getType();
                childPage.title = mainChild.getTitle();
                childPage.mainChapterName = title;
                // Read before the add, so it is the page's zero-based position in the list.
                childPage.pageNumber = pages.size();
                pages.add(childPage);

                if (mainChild.getChildren() != null && !mainChild.getChildren().isEmpty()) {
                    parseSubChapters(mainChild.getChildren(), pages, bookFolder, mainChild.getTitle());
                }
            }
        }
    }

    private void parseSubChapters(List<Children> subChapters, ArrayList<Page> pages, String bookFolder, String title) {
        if (subChapters != null && !subChapters.isEmpty()) {
            for (Children subChild : subChapters) {
                String uriString = FILE_PREFIX + bookFolder + File.separator + subChild.getUri();
                Page childPage = new Page();
                childPage.uri = (subChild.getUri() != null)? subChild.getUri().split("#")[0]: subChild.getId();

                if (pages.contains(childPage)) {
                    pages.remove(childPage);
                }

                childPage.id = subChild.getId();
                childPage.uri = uriString;
                childPage.type = subChild.getType();
                childPage.title = subChild.getTitle();
                childPage.mainChapterName = title;
                childPage.pageNumber = pages.size();
                pages.add(childPage);

                if (subChild.getChildren() != null && !subChild.getChildren().isEmpty()) {
                    // Passes its own title argument down, so deeper entries keep the top-level
                    // chapter's title.
                    parseSubChapters(subChild.getChildren(), pages, bookFolder, title);
                }
            }
        }
    }

    public interface PXEParserCallback {
        void onCompleted(PXE pxe);
    }

}
