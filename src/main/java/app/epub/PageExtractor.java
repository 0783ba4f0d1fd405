/*
 * Flattens a book's table of contents into the ordered page list of a PXE. Traversal is
 * depth-first, each entry becomes a Page with a file URI under the book folder, and pageNumber is
 * kept equal to the page's index in the list. convertAsync runs the build on an AsyncTask and
 * reports on the main thread.
 */
package app.epub;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.android.vegareader.model.Children;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PageExtractor {

    /**
     * Recursion handles nested entries: each child is added before its own children, and a nested
     * page's mainChapterName is its parent's title rather than the book title.
     */
    private void addPages(List<Children> children, ArrayList<Page> pages, String folderPath, String mainChapterName) {
        if (children == null || children.isEmpty()) {
            return;
        }
        for (Children child : children) {
            String path = "file://" + folderPath + File.separator + child.getUri();
            Page page = new Page();
            // The probe carries only the URI with any "#..." part cut off, and Page.equals decides
            // whether an existing page matches it.
            page.uri = child.getUri().split("#")[0];
            if (pages.contains(page)) {
                pages.remove(page);
                // Renumbering keeps each pageNumber equal to its index: removing B from [A0, B1,
                // C2] gives [A0, C1], and the new page then takes 2.
                for (int i = 0; i < pages.size(); i++) pages.get(i).pageNumber = i;
            }
            page.id = child.getId();
            page.uri = path;
            page.type = child.getType();
            page.title = child.getTitle();
            page.mainChapterName = mainChapterName;
            page.pageNumber = pages.size();
            pages.add(page);
            if(child.getChildren() != null && !child.getChildren().isEmpty()) {
                addPages(child.getChildren(), pages, folderPath, child.getTitle());
            }
        }
    }

    /**
     * A null or empty TOC adds nothing, so the returned PXE has no added pages.
     */
    public PXE buildPxe(File folder, BookToc bookToc) {
        PXE pxe = new PXE();
        if (bookToc != null && bookToc.getChildren() != null && !bookToc.getChildren().isEmpty()) {
            addPages(bookToc.getChildren(), pxe.pages, folder.getPath(), bookToc.getTitle());
        }
        return pxe;
    }

    @SuppressLint("StaticFieldLeak")
    public void convertAsync(File folder, BookToc bookToc, CompletionListener listener) {
        AsyncTask<Void, Void, PXE> task = new AsyncTask<Void, Void, PXE>() {
            @Override
            protected PXE doInBackground(Void... params) {
                return buildPxe(folder, bookToc);
            }

            @Override
            protected void onPostExecute(PXE pxe) {
                if (listener != null) {
                    listener.onCompleted(pxe);
                }
            }
        };

        task.execute();
    }
}
