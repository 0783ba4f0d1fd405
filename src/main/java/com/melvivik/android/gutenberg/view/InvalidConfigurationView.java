/*
 * Shows a single large error message in place of a reader when the book configuration can't be
 * used. The constructor lets the superclass set up from the context, configuration and data
 * provider. It then centres the view, assigns its id and adds the message TextView. The overrides
 * only meet AbstractReaderView's contract. The one argument kept is the PageIndexTracker from
 * setPageInterceptor, which no shown method reads.
 */
package com.melvivik.android.gutenberg.view;

import app.book.pages.PageIndexTracker;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder view for a book whose configuration is invalid. It shows a fixed message, and every
 * reader call is a no-op returning 0, null or an empty array. Callers must tolerate null from
 * getSelection, getCurrentVisibleWindow and getSyleVik.
 */
public class InvalidConfigurationView extends AbstractReaderView {
    /**
     * Stays null until setPageInterceptor is called, since the constructor never sets it.
     */
    private PageIndexTracker pageInterceptor;

    public InvalidConfigurationView(Context context,
                                    BookConfiguration bookConfiguration,
                                    BookDataProvider bookDataProvider) {

        super(context, bookConfiguration, bookDataProvider);


        // Assumes layout params are already set when super returns and are
        // FrameLayout.LayoutParams; null params throw a NullPointerException and another type
        // throws a ClassCastException.
        FrameLayout.LayoutParams toolbarLayoutParams =
                (FrameLayout.LayoutParams) getLayoutParams();
        toolbarLayoutParams.gravity = Gravity.CENTER;

        // These resource ids let other code find the container and its message view by id.
        setId(R.id.fl_InvalidConfigurationView);
        TextView textView = new TextView(context);
        // setTextSize with one argument uses scaled pixels, so the 36 grows or shrinks with the
        // user's system font-size setting.
        textView.setTextSize(36);
        textView.setId(R.id.tv_invalidView_message);

        textView.setText("Invalid Book Configuration");
        addView(textView);


    }

    @Override
    public void loadPage(PageLocation pageLocation, int animationType) {

    }

    @Override
    public float getFontSize() {
        // Zero rather than a real size, so anything scaling from the current font size gets 0
        // here.
        return 0;
    }

    @Override
    public void setFontScale(float fontScale) {

    }

    @Override
    public void setFontType(String fontName) {

    }

    @Override
    public void setAlternateTheme(String themeNum) {

    }

    @Override
    public void dismissCustomHighlightView() {

    }

    @Override
    void setFontLineSpace(int lineSpace) {

    }

    @Override
    void setFontCharCase(int textTransForm) {

    }

    @Override
    void setFontOptions(int textTransForm) {

    }

    @Override
    public void setContrast(String foregroundColor, String backgroundColor) {

    }

    @Override
    public int getCurrentPageIndex() {
        return 0;
    }

    @Override
    public int[] getCurrentPageIndices() {
        // Length zero, so callers that read element [0] without checking length get an
        // ArrayIndexOutOfBoundsException.
        return new int[0];
    }

    @Override
    public float getScrollPosition() {
        return 0;
    }

    @Override
    public void setScrollY(String scrollPosition) {

    }

    @Override
    public void resetSelection() {

    }

    @Override
    public void resetSelectionAndHighlightPopup() {

    }

    @Override
    public String getSelection() {
        return null;
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        return null;
    }

    @Override
    public SyleVikInfo getSyleVik() {
        return null;
    }

    @Override
    public long getPreviousOrNextParagraphOffset(long paraOffset, boolean isPrevious) {
        // Returns 0 whatever paraOffset and isPrevious are, so stepping to the previous or next
        // paragraph lands on offset 0 each time.
        return 0;
    }

    @Override
    public void createHighlightWithColor(String color) {

    }

    @Override
    public void createFlashcard() {

    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageInterceptor) {
        // The only override here that keeps its argument; every other setter drops its input.
        this.pageInterceptor = pageInterceptor;
    }

    @Override
    public void setUserLastLocation(PageLocation pageLocation) {

    }

    @Override
    public void setPageLabelList(ArrayList<String> pageLabeList) {

    }

    @Override
    void setPageProgression(boolean enabled) {

    }

    @Override
    public void refreshHighlights(String highlightUUID, String removeAnnotationUUID)  {

    }

    @Override
    public void refreshPageBreaksInCurrentPage() {

    }

    @Override
    public void removeHighlightMediaOverlay() {

    }

    @Override
    public void loadExternalBitmaps(int seq, List<ExternalBitmap> bitmaps) {

    }

    @Override
    public void scrollToGlossaryItem(String issueId) {

    }

    @Override
    public void scrollToCopilotElement(String id) {

    }

    @Override
    public void showHighlight(Boolean enabled) {

    }

    @Override
    public void showSearchResult(String highlight, String page, String chapter) {

    }

    @Override
    public void onVRResume() {

    }

    @Override
    public void onVRPause() {

    }

    @Override
    public void createHighlightWithSelection() {

    }

    @Override
    public void updateChannelsIcon(boolean hasChannels, String isbn, String spineIndex) {

    }

    @Override
    public void addAICopilotIcon() {

    }

    @Override
    public void resetZoom() {

    }
}
