/*
 * Hosts an interactive graph page in a WebView and trades JSON messages with it. loadGraph stores
 * a MediaItem and loads the grid page, and the page calls postMessage through the JavaScript
 * interface. On "Tdxready" the graph source is sent back through window.postMessage; sdgraph and
 * xycursor items are first cut down to their config.graph object unless the size is fixed. On
 * "Tdxsize" the reported graph box is scaled against the size saved by onSizeChanged, and the load
 * listener is told the outcome, while command and dialog messages go to the OnCommandListener.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratetia.assessment.models.MediaItem;

import app.assessment.display.QuestionContentHelper;

import assessment.model.ScreenshotUtils;
import assessment.ui2.AddLogger;

import app.di2.AssessmentSdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration of custom webView to enable load graph data into mojo
 */
public class GraphView extends WebView {
    private static final String TAG = "GraphView";
    private OnGraphLoadedListener graphLoadedListener;
    private OnCommandListener commandListener;
    /**
     * Set from loadGraph's isScaleToFit flag; when true, the source is posted as it is and
     * applySize skips scaleToFit.
     */
    private boolean sizeFixed;
    /**
     * Latest view size in pixels from onSizeChanged; scaleToFit compares the page's graph box with
     * it and may reduce baseWidth in place.
     */
    private int baseWidth;
    private int baseHeight;
    private MediaItem mediaItem;
    /**
     * When true, scaleToFit skips the width-fitting branch and uses only the height-ratio branch.
     */
    private boolean mediaCard;


    public GraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes the @JavascriptInterface methods to page scripts as window.DratetiaJsInterface.
        // Those calls arrive on a background thread, so anything that touches the view is posted
        // to the UI thread.
        addJavascriptInterface(this, "DratetiaJsInterface");
    }

    /**
     * Posts only the nested config.graph object. A parse error, or a missing or non-object config
     * or graph (get returns null and the call on it throws), reports failure through onLoadFailed;
     * a root that is not an object does nothing.
     */
    private void loadXyGraph(String xyJson) {
        JsonElement jsonElement;
        try {
            jsonElement = new JsonParser().parse(xyJson);
        } catch (Exception e) {
            AddLogger.logError(TAG, "Exception occurred during getting XY graph json: " + e.toString());
            onLoadFailed();
            return;
        }
        if (jsonElement != null) {
            try {
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    if (jsonObject != null) {
                        JsonObject config = jsonObject.get("config").getAsJsonObject();
                        if (config != null) {
                            JsonObject graph = config.get("graph").getAsJsonObject();
                            if (graph != null) {
                                postToPage(graph.toString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AddLogger.logError(TAG, "Exception occurred during getting XY graph json: " + e.toString());
                onLoadFailed();
            }
        }
    }

    private String getFormattedDeletionTime() {

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date utcTime = new Date(calendar.getTimeInMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd yyyy HH:mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(utcTime);
    }

    private void evaluateScript(String script) {
        evaluateJavascript(script, null);
    }

    private void loadScriptUrl(String url) {
        loadUrl(url);
    }

    /**
     * Runs on the UI thread and reports success to the listener whether or not scaling ran.
     */
    private void applySize(int newWidth, int newHeight) {
        if (!sizeFixed) {
            scaleToFit(newWidth, newHeight);
        }
        if (graphLoadedListener != null) {
            graphLoadedListener.onLoaded(true);
        }
    }

    /**
     * data is inserted unquoted, so it must be JavaScript such as a JSON object literal: {"a":1}
     * becomes window.postMessage(JSON.stringify({"a":1}), '*'). The load runs on the activity's UI
     * thread, and requireNonNull throws if the context has no activity.
     */
    private void postToPage(@NonNull String data) {
        String script = "javascript:window.postMessage(JSON.stringify(" + data + "), '*')";
        Activity activity = QuestionContentHelper.unwrapActivity(getContext());
        Objects.requireNonNull(activity).runOnUiThread(() -> loadScriptUrl(script));
    }

    /**
     * For a non-media card narrower than the view, baseWidth is cut by 20 percent, and its ratio
     * to the box width sets the initial scale and the layout size. Example: view 1000 wide, box
     * 500 by 300: baseWidth 800, ratio 1.6, scale 160, layout 800 by 480.
     */
    private void scaleToFit(int newWidth, int newHeight) {
        if (!mediaCard) {


            if (newWidth < baseWidth) {
//                graph width is less than a question area

                if (0 < baseWidth) {
                    baseWidth -= baseWidth * 0.2f;
                }
//                let's keep space for y-axis label
                float widthRatio = baseWidth / (float) (newWidth);

                setInitialScale((int) (widthRatio * 100.0));
                getLayoutParams().width = (int) (widthRatio * newWidth);
                getLayoutParams().height = (int) (widthRatio * newHeight);
                return;

            }
        }
        // Otherwise the box is scaled by view height over box height, with an initial scale of 80
        // percent of that ratio, and applied only if the scaled width is below the view width.
        // Example: view 1000 by 300, box 1200 by 600: ratio 0.5, layout 600 by 300.
        double baseRatio = baseHeight / (double) (newHeight);
        double height = newHeight * baseRatio;
        double width = newWidth * baseRatio;
        int initialScale = (int) ((baseRatio - 0.2 * baseRatio) * 100.0);
        if (width < baseWidth) {
            setInitialScale(initialScale);
            getLayoutParams().width = (int) (width);
            getLayoutParams().height = (int) (height);
            setMinimumWidth((int) (width));
        }

    }

    /**
     * Stops loading and reports failure to the listener, if one is set, on the UI thread.
     */
    private void onLoadFailed() {
        Activity activity = QuestionContentHelper.unwrapActivity(getContext());
        if (activity != null) {
            activity.runOnUiThread(() -> {
                stopLoading();
                if (graphLoadedListener != null) {
                    graphLoadedListener.onLoaded(false);
                }
            });
        }
    }

    /**
     * Turns overview mode off and sets a plain WebViewClient, so links load inside this view
     * instead of going to another app.
     */
    public void configureSettings() {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(true);
        setWebViewClient(new WebViewClient());

    }

    /**
     * Evaluates the given JavaScript text on the UI thread of the hosting AppCompat activity, with
     * no result callback; empty text, or a context without such an activity, does nothing.
     */
    protected void runScript(@NonNull String functionName) {
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        Activity activity = ScreenshotUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            activity.runOnUiThread(() -> evaluateScript(functionName));
        }
    }

    /**
     * data becomes the unquoted argument, so {"ok":true} runs as
     * window.receiveNativeResponse({"ok":true}).
     */
    public void sendNativeResponse(String data) {
        runScript("window.receiveNativeResponse(" + data + ")");
    }

    /**
     * The item and flag are stored before loading, because postMessage reads both when the page
     * later sends Tdxready.
     */
    public void loadGraph(MediaItem item, Boolean isScaleToFit) {
        sizeFixed = isScaleToFit;
        mediaItem = item;
        this.loadUrl(AssessmentSdk.getInstance().getEnvironment().getGridWebviewUrl());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        baseWidth = w;
        baseHeight = h;
    }

    /**
     * Called by page script on a background thread, so view work is posted to the UI thread.
     * Invalid JSON or a missing key is logged and dropped, and an unknown "type" is ignored.
     */
    @JavascriptInterface
    public void postMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String messageType = jsonObject.getString("type");
            switch (messageType) {
                case "Tdxready":
                    // Without an item or with an empty source, the case falls through to
                    // onLoadFailed.
                    if (mediaItem != null) {
                        String graphId = mediaItem.getSource();
                        if (!TextUtils.isEmpty(graphId)) {
                            // && binds tighter than ||: the raw source goes to the page for any
                            // type other than sdgraph and xycursor, and for those two too when
                            // sizeFixed is set; otherwise loadXyGraph unwraps it first.
                            if (!"sdgraph".equalsIgnoreCase(mediaItem.getType()) && !"xycursor".equalsIgnoreCase(mediaItem.getType()) || sizeFixed) {
                                postToPage(graphId);
                            } else {
                                loadXyGraph(graphId);
                            }
                            break;
                        }
                    }

                    onLoadFailed();
                    break;
                case "Tdxsize":
                    JSONObject graphBox = jsonObject.getJSONObject("box");
                    String newWidthStr = graphBox.getString("w");
                    String newHeightStr = graphBox.getString("h");
                    // getString also accepts JSON numbers and returns their text; fractional
                    // values are truncated to an int.
                    int newWidth = (int) Double.parseDouble(newWidthStr);
                    int newHeight = (int) Double.parseDouble(newHeightStr);
                    Activity activity = QuestionContentHelper.unwrapActivity(getContext());
                    if (activity != null) {
                        activity.runOnUiThread(() -> applySize(newWidth, newHeight));
                    }
                    break;
                case "TdxexecuteCommand":
                    // The whole message text, not only a payload, is passed to the listener.
                    if (commandListener != null) {
                        commandListener.onExecuteCommand(data);
                    }
                    break;
                case "TdxnativeDialog":
                    if (commandListener != null) {
                        commandListener.onNativeDialog(data);
                    }
                    break;

            }

        } catch (JSONException e) {
            AddLogger.logError(TAG, "Received Invalid JSON values from Sd Graph: " + e.toString());
        }
    }

    /**
     * Uses the same unquoted insertion as sendNativeResponse; empty input is skipped.
     */
    public void setInputData(String inputData) {
        if (!TextUtils.isEmpty(inputData)) {
            runScript("window.setInputData(" + inputData + ")");
        }
    }

    public void setMediaCard(boolean mediaCard) {
        this.mediaCard = mediaCard;
    }

    /**
     * Sets the OnCommandListener that receives TdxexecuteCommand and TdxnativeDialog messages.
     */
    public void setOnGraphDataLoadedListener(@NonNull OnCommandListener listener) {
        this.commandListener = listener;
    }

    public void setOnGraphLoadedListener(@NonNull OnGraphLoadedListener listener) {
        this.graphLoadedListener = listener;
    }

    /**
     * Receives true after a Tdxsize box has been applied and false when loading the graph fails.
     */
    public interface OnGraphLoadedListener {
        void onLoaded(boolean success);
    }

    public interface OnCommandListener {
        void onNativeDialog(String response);

        void onExecuteCommand(String response);
    }

}
