/*
 * Shows one piece of assessment content full screen, picked by the "type" intent extra: a text
 * popup, a web link, a graph, a table or a timeline. onCreate sets the layout for that type and
 * hands the intent to a show method, which builds its view and adds it to the popup frame or fills
 * the layout's own widget. For web links, the two WebView callbacks share webUrl and the
 * documentOpen flag with the activity: pdf, xls and xlsx links load through an embedding viewer,
 * and such a page that finishes with an empty title is reloaded. Back steps through the page
 * history before closing, and the home button always finishes.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.TimeLineView;
import com.dratetia.assessment.models.assessment.DisplayCardUtil;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import app.assessment.display.QuestionContentHelper;

import assessment.ui.AssessmentBaseActivity;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ReaderTheme;
import assessment.ui2.ThemeState;
import assessment.ui2.UriScheme;
import assessment.ui2.UrlIntentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup content view shown as modal fullscreen dialog.
 */
public class FullScreenModalActivity extends AssessmentBaseActivity {
    /**
     * Set only by showWebLink; for other types it stays null, so the callbacks' null checks and
     * onBackPressed skip all web handling.
     */
    WebView webView;
    /**
     * Taken from the "web_url" extra; onReceivedError compares failing URLs with it, ignoring
     * case, to decide whether to report the error at once.
     */
    String webUrl;
    /**
     * True while the last URL checked by isDocumentUrl ended in pdf, xls or xlsx; it switches on
     * the empty-title reload in onPageFinished.
     */
    private boolean documentOpen;
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        // Only when the title does not parse to a known scheme is zoom changed, based on the page
        // URL: off for file pages and on for every other scheme.
        @Override
        public void onReceivedTitle(WebView viewType, String title) {

            if (webView == null) {
                return;
            }

            String url = viewType.getUrl();
            if (UriScheme.parseScheme(title) == UriScheme.UNDEFINED) {
                UriScheme urlScheme = UriScheme.parseScheme(url);
                webView.getSettings().setSupportZoom(urlScheme != UriScheme.FILE);
            }

        }
    };

    /**
     * Handles one load at a time: onPageStarted clears both flags, onReceivedError marks a
     * failure, and onPageFinished shows either the page or an error toast.
     */
    private final WebViewClient viewClient = new WebViewClient() {

        private boolean loadFailed = false;
        // Set once a main URL failure has been handled, so the later finish of that load is skipped.
        private boolean errorHandled = false;

        // The error toast depends on connectivity: when connected it says the contents could not
        // be fetched, and when offline it gives the no-connectivity message.
        @Override
        public void onPageFinished(final WebView view, final String url) {
            if (errorHandled) {
                return;
            }
            if (loadFailed) {
                showErrorMessage(FullScreenModalActivity.this, DisplayUtils.isNetworkConnected(FullScreenModalActivity.this) ?
                        R.string.error_unable_to_fetch_contents : R.string.error_no_contents_connectivity);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
            // A page loaded while documentOpen is set and finishing with an empty title is
            // reloaded; a reload keeps documentOpen set, so this repeats for as long as the title
            // stays empty.
            if (isDocumentOpen(FullScreenModalActivity.this) && view.getTitle().equals("")) {
                view.reload();
            }
        }

        @Override
        public void onPageStarted(WebView viewType, String url, Bitmap favicon) {
            loadFailed = false;
            errorHandled = false;
        }

        // For the opening URL the error is reported at once by calling onPageFinished directly.
        // errorHandled is set only after that call, because setting it first would make the call
        // return at once; once set, the real finish of that load is skipped.
        @Override
        public void onReceivedError(final WebView view, int errorCode, final String description, String failingUrl) {
            loadFailed = true;
            if(webUrl.equalsIgnoreCase(failingUrl)) {
                onPageFinished(view, failingUrl);
                errorHandled = true;
            }
        }

        // Every navigation is handled here and true is returned, so the WebView never follows a
        // link by itself: tel, geo and mailto go to an external app when one resolves the intent,
        // http, https and file are reloaded through loadUrl, and other schemes are dropped.
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (webView == null) {
                return true;
            }
            // Cleared before each link so a plain page does not keep the previous document's
            // reload rule; checkDocumentUrl sets it again for http and https document links, and
            // file links stay false because that check is short-circuited.
            setDocumentOpen(FullScreenModalActivity.this, false);
            UriScheme scheme = UriScheme.parseScheme(url);
            switch (scheme) {
                case TEL:
                case GEO:
                case MAILTO:
                    Intent intent = UrlIntentFactory.createIntentForUrl(url);
                    if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    break;

                case HTTP:
                case HTTPS:
                case FILE:
                    String embedUrl ="https://drive.google.com/viewerng/viewer?embedded=true&url=";
                    if(scheme != UriScheme.FILE && checkDocumentUrl(FullScreenModalActivity.this,url))
                        webView.loadUrl(embedUrl +Uri.encode(url));
                    else
                        webView.loadUrl(url);
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    /**
     * Static helpers that take the activity as an argument; the WebView callbacks above call them
     * with FullScreenModalActivity.this to reach the private flag, the URL check and the toast.
     */
    static boolean isDocumentOpen(FullScreenModalActivity fullScreenModalActivity) {
        return fullScreenModalActivity.documentOpen;
    }

    static void setDocumentOpen(FullScreenModalActivity fullScreenModalActivity, boolean documentOpen) {
        fullScreenModalActivity.documentOpen = documentOpen;
    }

    static boolean checkDocumentUrl(FullScreenModalActivity fullScreenModalActivity, String url) {
        return fullScreenModalActivity.isDocumentUrl(url);
    }

    static void showErrorMessage(FullScreenModalActivity fullScreenModalActivity, @StringRes int messageResId) {
        fullScreenModalActivity.showToast(messageResId);
    }

    /**
     * Reads one URL from "popup_data" and adds the graph view built from it. It then finds the
     * GraphView by id inside that content and applies its zoom settings before the popup is shown.
     */
    private void showGraph(Intent intent) {
        LinearLayout popupContent = createPopupLayout();
        String url = intent.getStringExtra("popup_data");
        popupContent.addView(DisplayCardUtil.createFullScreenGraphView(this, url));
        GraphView graphView = popupContent.findViewById(R.id.graph_web_view);
        graphView.configureSettings();
        showPopupContent(popupContent);
    }

    /**
     * The multiple-choice variant reads a list of URLs under the same key and skips the settings
     * step.
     */
    private void showMcqGraph(Intent intent) {
        LinearLayout popupContent = createPopupLayout();
        ArrayList<String> urls = intent.getStringArrayListExtra("popup_data");
        popupContent.addView(DisplayCardUtil.createMCQChoiceFullScreenGraphView(this, urls));
        showPopupContent(popupContent);
    }

    /**
     * The data arrives as a serialized Object array whose elements are String arrays and is copied
     * into a String[][] for TimeLineView. With no "Timelinedata" entry, setData gets null; with no
     * bundle, the view is left untouched.
     */
    private void showTimeline(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("popup_data");
            if (bundle != null) {
                Object[] mTimelineData = (Object[]) bundle.getSerializable("Timelinedata");
                String[][] items = null;
                if (mTimelineData != null) {
                    items = new String[mTimelineData.length][];
                    for (int i = 0; i < mTimelineData.length; i++) {
                        items[i] = (String[]) mTimelineData[i];
                    }
                }
                TimeLineView timelineView = findViewById(R.id.time_line);
                timelineView.setData(items);
            }
        }
    }

    private void showPopupContent(LinearLayout popupContent) {
        FrameLayout popup = findViewById(R.id.popup);
        popup.addView(popupContent);
        popup.setVisibility(View.VISIBLE);
    }

    /**
     * A ContextThemeWrapper with the assessment style makes the card background attribute resolve
     * against that style instead of the activity theme; the container fills its parent.
     */
    private LinearLayout createPopupLayout() {
        LinearLayout popupContent = new LinearLayout(this);
        popupContent.setOrientation(LinearLayout.VERTICAL);
        Context popupContext = new ContextThemeWrapper(this, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        int popupColor = QuestionContentHelper.getThemeColor(popupContext, R.attr.assessmentSummaryViewCardBackgroundColor);
        popupContent.setBackgroundColor(popupColor);
        popupContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return popupContent;
    }

    /**
     * Sets a blank title, replaces the up arrow with a close icon and picks the dark or light
     * background by comparing the stored primary theme with ReaderTheme.DARK's name.
     */
    private void applyActionBarTheme() {

        Context actionBarContext = new ContextThemeWrapper(this, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(" ");
            actionBar.setDisplayHomeAsUpEnabled(true);
            final Drawable upArrow = ContextCompat.getDrawable(actionBarContext, R.drawable.ic_close_24dp);
            actionBar.setHomeAsUpIndicator(upArrow);
            if (ThemeState.INSTANCE.getPrimaryTheme().equals(ReaderTheme.DARK.name())) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(actionBarContext, R.color.mojo_assessment_summary_bg_start_color_dark)));
            } else {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(actionBarContext, R.color.mojo_assessment_summary_bg_start_color)));
            }
        }
    }

    private boolean isDocumentUrl(String url) {
        this.documentOpen = false;
        if (url.contains(".")) {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            this.documentOpen = "pdf".equalsIgnoreCase(ext) || "xls".equalsIgnoreCase(ext) || "xlsx".equalsIgnoreCase(ext);
        }
        return this.documentOpen;
    }

    /**
     * Needs a PopupItem with a non-empty text list. A non-empty title is shown in the action bar
     * in the theme's primary text color, and the list is rendered by DisplayCardUtil into the
     * popup frame.
     */
    private void showPopupItem(Intent intent) {
        PopupItem popupItem = intent.getParcelableExtra("popup_item");
        if (popupItem == null || popupItem.getTextDataList() == null || popupItem.getTextDataList().isEmpty()) {
            showToast(R.string.assessment_popup_error);
            finish();
            // finish does not stop this method, so the return keeps the code below from reading a
            // missing item.
            return;
        }

        List<TextData> data = popupItem.getTextDataList();
        String title = popupItem.getTitle();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !TextUtils.isEmpty(title)) {
            SpannableString spannableString = new SpannableString(title);
            if (ThemeState.INSTANCE.getPrimaryTheme().equals(ReaderTheme.DARK.name())) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.mojo_assessment_summary_text_primary_color_dark)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.mojo_assessment_summary_text_primary_color)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            actionBar.setTitle(spannableString);
        }

        View popupContent = new LinearLayout(this);
        ((ViewGroup) popupContent).addView(DisplayCardUtil.buildDisplayView(this, data));

        FrameLayout popup = findViewById(R.id.popup);
        popup.addView(popupContent);
        popup.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up JavaScript, DOM storage, pinch zoom with hidden controls and a wide viewport,
     * attaches both callbacks, then loads the URL. An empty URL or any exception shows the web
     * link error and finishes; if the layout has no web_view, nothing loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebLink(Intent intent) {
        try {
            webView = findViewById(R.id.web_view);
            webUrl = intent.getStringExtra("web_url");
            if (TextUtils.isEmpty(webUrl)) {
                showToast(R.string.assessment_web_link_error);
                finish();
            } else if (null != webView) {
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setDomStorageEnabled(true);
                webView.clearHistory();
                webView.setWebViewClient(viewClient);
                webView.setWebChromeClient(chromeClient);
                String embedUrl ="https://drive.google.com/viewerng/viewer?embedded=true&url=";
                // isDocumentUrl also sets documentOpen here, so the empty-title reload applies to
                // this first load as well.
                Boolean is_document = isDocumentUrl(webUrl);
                // For pdf, xls and xlsx links the URL is encoded and appended to the embedding
                // viewer address.
                webView.loadUrl(is_document?embedUrl +Uri.encode(webUrl):webUrl);
                webView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            showToast(R.string.assessment_web_link_error);
            finish();
        }
    }

    private void showToast(@StringRes final int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Steps back through the page history first; the activity closes only when there is no page to
     * go back to, or for non-web types.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Type names are compared ignoring case. Each branch sets its layout before its show method,
     * because those methods find views such as popup, web_view and time_line by id. A non-empty
     * type matching no branch returns with no content and no toast; only a missing intent or an
     * empty type reaches the error at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyActionBarTheme();
        setTheme(QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                if ("type_popup".equalsIgnoreCase(type)) {
                    setContentView(R.layout.activity_fullscreen_modal);
                    showPopupItem(intent);
                    return;
                }
                if ("type_web_link".equalsIgnoreCase(type)) {
                    setContentView(R.layout.activity_fullscreen_weblink);
                    showWebLink(intent);
                    return;
                }
                if ("graph".equalsIgnoreCase(type)) {
                    setContentView(R.layout.activity_fullscreen_modal_graph);
                    Boolean mcqChoice = intent.getBooleanExtra("mcq_choice", false);
                    if (mcqChoice) {
                        showMcqGraph(intent);
                    } else {
                        showGraph(intent);
                    }
                    return;
                }
                // Both table types share one view; the TableData is read as a Parcelable from
                // "popup_data".
                if ("table".equalsIgnoreCase(type) || "accountTable".equalsIgnoreCase(type)) {
                    setContentView(R.layout.activity_fullscreen_modal);
                    LinearLayout popupContent = createPopupLayout();
                    TableData tableData = intent.getParcelableExtra("popup_data");
                    popupContent.addView(DisplayCardUtil.createTableView(this, tableData));
                    showPopupContent(popupContent);
                    return;
                }
                if ("timeline".equalsIgnoreCase(type)) {
                    setContentView(R.layout.widget_timeline_view);
                    showTimeline(intent);
                }
                return;
            }
        }

        showToast(R.string.assessment_popup_error);
        finish();
    }

    /**
     * Returns true for every menu item, but only the home (close) button does anything, which is
     * finish.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
