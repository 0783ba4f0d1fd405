/*
 * Declares the operations a reader screen offers to the code that drives it, with no behaviour of
 * its own. They fall into a few groups: toolbar and full-screen control, string and title lookup,
 * page and element handling (clearing, appending, showing and removing items), scroll position and
 * scroll notifications, and routing of taps on links, downloads, study tools and galleries. Page
 * and section handlers and data sources are also fetched through it, so callers can reach those
 * collaborators through the view.
 */
package ml;

import android.util.Pair;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.JournalElement;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.common.data.AiStudyToolInfo;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

import app.reader.callbacks.PageEventListener;
import app.reader.callbacks.BookDataSource;

import app.model2.StringHolder;

import java.util.ArrayList;
import java.util.List;

import assessment.ui2.ProgramKind;

public interface ReaderView {
    ProgramKind getPlatformType();
    void showSnackbar(String msg);

    androidx.appcompat.app.ActionBar getSupportActionBar();
    String resolveString(String str);

    void setToolbarColor(int color);
    void setToolbarTitle(String title);

    void showAccountTable(
            AccountTable accountTable,
            String table);

    AccountTable getAccountTable(String tableId);
    void removeElement(Element element);

    void setToolbarIcons(String colorStr);

    void refreshToolbar();

    int getPositionOf(String ele);
    /**
     * size is a boxed Long, so it can be passed as null.
     */
    void onDownloadTapped(String image, String mediaType, String uuid, String imageName, Long size);

    String getElementTitle(Element element);
    void refreshPages();

    void setFullScreen(boolean fullScreen);

    int getbottomEmptySpaceHeight();
    void setStringHolder(StringHolder stringHolder);

    void setCurrentSection(String href);
    PageEventListener getPageHandler();

    StringHolder getSectionHandler(String path);
    boolean isAtEnd();

    boolean canScrollRecyclerView(boolean positive);
    void onScrolledBottom();

    void onScrolledTop();
    void onScrollUp();

    void onScrollDown();
    int getCurrentPagePositions();
    void setScrollPosition(int scrollPos);

    BookDataSource getParseHandler();
    void hideLoading();

    boolean isPositionVisible(int pos);
    void clearPages();

    /**
     * Takes the elements to keep together with the page they belong to, unlike appendElements,
     * which takes elements alone.
     */
    void appendPages(
            List<Element> keptElements,
            CITBookPage page);

    boolean hasPendingPages();
    boolean hasContent();

    void appendElements(final List<Element> elements);
    void resetScroll();

    void onAIStudyToolOptionTapped(AiStudyToolInfo studyToolInfo, boolean fullScreen);
    JournalElement getJournalElement(String uuid);

    void showPage(CITBookPage page);
    void showElement(Element item);
    /**
     * Returns the video chapter and its transcripts for one element as a single pair.
     */
    Pair<VideoChapter, ArrayList<Transcript>>
    getChapterAndTranscripts(Element item);

    void onLinkTapped(String link);
    void openUrl(String url);

    /**
     * Opens the items of a popover that holds more than one, with the page they are on.
     */
    void openGallery(List<Element> items, CITBookPage page);
}
