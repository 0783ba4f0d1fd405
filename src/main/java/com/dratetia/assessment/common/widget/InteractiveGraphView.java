/*
 * Hosts a web-based graph question inside a WebView and carries JSON messages both ways through a
 * JavaScript bridge. A caller stores the graph data and type, which loads the environment's grid
 * page. The page then posts typed messages to postMessage: a ready message sends the graph JSON to
 * the page, a size message rescales the view, and dialog or select requests open native dialogs
 * whose answers go back through window.receiveNativeResponse. Answer data is pushed with
 * setInputData and read back with requestInputData, whose result goes to the completion listener.
 * Bridge calls arrive on WebView's background thread, so most WebView and dialog work is handed to
 * the UI thread through the unwrapped Activity.
 */
package com.dratetia.assessment.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.model.ChoicesData;
import com.dratetia.assessment.common.widget.model.DeleteInfo;
import com.dratetia.assessment.common.widget.model.LabelInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.GraphInteractionListener;
import assessment.choice.ChoiceMapper;
import app.assessment.display.QuestionContentHelper;
import app.di2.AssessmentSdk;
import assessment.ui2.AddLogger;
import assessment.ui2.ThemeState;

public class InteractiveGraphView extends WebView {
    private static final String TAG = InteractiveGraphView.class.getSimpleName();

    /**
     * Receives the string produced by window.getInputData() after requestInputData.
     */
    private GraphInteractionListener completionListener;
    /**
     * Told false when loading stops for missing data or a bad config, and true once a size message
     * has been handled.
     */
    private OnLoadStateListener loadStateListener;

    /**
     * Raw JSON held until the page reports ready; sent as is, or cut down by sendGraphConfig for
     * types 5 and 20.
     */
    private String graphData;
    /**
     * Compared against -1 (no graph), 5 and 20 in the ready handler; type 20 also changes what
     * setInputData sends.
     */
    private int graphType;

    /**
     * Last size from onSizeChanged, read by applyScale, so both stay 0 until the first layout
     * pass.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Set only by setNonInteractiveData and never cleared, so it stays set for the rest of this
     * view's life.
     */
    private boolean nonInteractive;
    /**
     * Volatile because handleDeleteMessage sets it on the bridge thread while the dialog listeners
     * clear it on the UI thread; while set, further delete requests are dropped.
     */
    private volatile boolean dialogShowing;

    public InteractiveGraphView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractiveGraphView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Done in the constructor so the bridge is registered before any page is loaded.
        setupJavascriptBridge();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupJavascriptBridge() {
        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Registers this view under the name the page calls; script can reach only
        // @JavascriptInterface methods, here postMessage.
        addJavascriptInterface(this, "DratetiaJsInterface");
    }

    /**
     * Only stores the data and loads the page; the data reaches the page later, when it posts its
     * ready message. If no Activity can be found the error is logged and nothing loads.
     */
    public void setGraphData(final String graphData, final int type) {
        this.graphData = graphData;
        this.graphType = type;

        try {
            final Activity activity = QuestionContentHelper.unwrapActivity(getContext());
            Objects.requireNonNull(activity);
            activity.runOnUiThread(this::loadDefaultUrl);
        } catch (Exception e) {
            AddLogger.logError(TAG, e.toString());
        }
    }

    /**
     * The flag is set before setGraphData so the ready and size handlers already see it.
     */
    public void setNonInteractiveData(final String graphData, final int type) {
        this.nonInteractive = true;
        setGraphData(graphData, type);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Runs the script on the UI thread and ignores its result; empty scripts and a missing
     * Activity make this a no-op.
     */
    protected void executeScript(@NonNull final String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }

        final Activity activity = QuestionContentHelper.unwrapActivity(getContext());
        if (activity != null) {
            activity.runOnUiThread(() -> evaluateScript(script));
        }
    }

    // Fits the graph to the view height, shrinking the layout width when the scaled graph is narrower
    private void applyScale(final int width, final int height) {
        // Example: viewHeight 800 and graph height 400 give scale 2.0; a graph width of 300 gives
        // widthScale 600 and viewScale (2.0 - 0.2) * 100 = 180 percent. With viewWidth 1000 the
        // initial scale becomes 180 and the layout width 600; with viewWidth 600 or less nothing
        // changes. A height of 0 makes scale infinite in double arithmetic, so the comparison
        // fails and nothing changes.
        final double scale = (double) viewHeight / height;
        final double widthScale = width * scale;
        final double viewScale = (scale - scale * 0.1) * 100.0;

        if (widthScale < viewWidth) {
            setInitialScale((int) viewScale);
            getLayoutParams().width = (int) widthScale;
        }
    }

    private void showDeleteDialog(@NonNull final DeleteInfo data) {
        final String title = data.getData().getTitle();
        final String message = data.getData().getMessage();
        // The themed wrapper is built here on the bridge thread; post() moves the dialog itself
        // onto the UI thread.
        final Context context = new androidx.appcompat.view.ContextThemeWrapper(getContext(),
                QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));

        post(() -> showDeleteAlert(data, context, title, message));
    }

    /**
     * Called by the page on the bridge thread. The type string is first mapped to a code, then
     * dispatched; any unknown type leaves -1 and is ignored. A missing "type" or malformed JSON
     * throws JSONException, which is logged.
     */
    @JavascriptInterface
    public void postMessage(final String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            final JSONObject data = new JSONObject(jsonData);
            final String status = data.getString("type");
            final int deleteDialog = 2;
            final int jsInit = 0;
            final int jsSizeChanged = 1;
            final int selectDialog = 3;
            int response = -1;
            switch (status) {
                case "Tdxready":
                    response = jsInit;
                    break;
                case "Tdxsize":
                    response = jsSizeChanged;
                    break;
                case "TdxnativeDialog":
                    response = deleteDialog;
                    break;
                case "TdxnativeSelect":
                    response = selectDialog;
                    break;
                default:
                    break;
            }
            switch (response) {
                case jsInit:
                    // With no data or type -1 loading is stopped and reported as failed;
                    // interactive types 5 and 20 send only the unwrapped graph config; every other
                    // case sends the raw data.
                    if (TextUtils.isEmpty(graphData) || -1 == graphType) {
                        notifyLoadStopped();
                    } else if ((graphType == 5 || graphType == 20) && !nonInteractive) {
                        sendGraphConfig(graphData);
                    } else {
                        sendMessageToWeb(graphData);
                    }
                    break;
                case jsSizeChanged:
                    // Width and height arrive as strings and are parsed as doubles, then
                    // truncated, so "412.7" becomes 412.
                    final JSONObject size = data.getJSONObject("box");
                    final String width = size.getString("w");
                    final String height = size.getString("h");

                    final int jsonWidth = (int) Double.parseDouble(width);
                    final int jsonHeight = (int) Double.parseDouble(height);
                    final Activity activity = QuestionContentHelper.unwrapActivity(getContext());
                    Objects.requireNonNull(activity);
                    activity.runOnUiThread(() -> handleSizeChanged(jsonWidth, jsonHeight));
                    break;
                case deleteDialog:
                    // A request arriving while a delete dialog is open is ignored.
                    if (!dialogShowing) {
                        handleDeleteMessage(data);
                    }
                    break;
                case selectDialog:
                    handleSelectMessage(data);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            AddLogger.logError(TAG, "Received Invalid JSON values from Sd Graph: " + e.toString());
        }
    }

    private void handleSizeChanged(final int width, final int height) {
        // Non-interactive graphs keep their layout size, but the listener is told loading finished
        // in both cases.
        if (!nonInteractive) {
            applyScale(width, height);
        }

        if (loadStateListener != null) {
            loadStateListener.onLoadingChanged(true);
        }
    }

    private void handleDeleteMessage(@NonNull final JSONObject data) throws JSONException {
        // The whole message is parsed again with Gson; the flag is raised before the dialog is
        // posted, so a second request arriving in between is dropped.
        final DeleteInfo deleteInfo = new Gson().fromJson(data.toString(), DeleteInfo.class);
        if (deleteInfo != null && deleteInfo.getData() != null) {
            dialogShowing = true;
            showDeleteDialog(deleteInfo);
        }
    }

    private void handleSelectMessage(@NonNull final JSONObject data) throws JSONException {
        final LabelInfo info = new Gson().fromJson(data.toString(), LabelInfo.class);
        if (info != null) {
            showSelectDialog(info);
        }
    }

    public void setInputData(final String inputData) {
        final boolean dataAvailable = !TextUtils.isEmpty(inputData);
        String data = inputData;
        // The data is spliced into the script as a JavaScript expression, so it must be a valid
        // JSON literal.
        if (dataAvailable && 20 == graphType) {
            data = applyNonInteractiveFlag(inputData);
        }

        if (dataAvailable) {
            executeScript("window.setInputData(" + data + ")");
        }
    }

    private String applyNonInteractiveFlag(final String data) {
        final JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(data);
        // Only a JSON object gets the extra property; arrays and primitives are returned
        // unchanged.
        if (element != null && element.isJsonObject()) {
            final JsonObject objectData = element.getAsJsonObject();
            objectData.addProperty("noninteractive", !nonInteractive);
            return objectData.toString();
        }
        return data;
    }

    private void loadDefaultUrl() {
        // The page URL comes from the SDK environment, not from the graph data.
        final String defaultUrl = AssessmentSdk.getInstance().getEnvironment().getGridWebviewUrl();
        loadUrl(defaultUrl);
    }

    private void loadPage(final String url) {
        loadUrl(url);
    }

    public void setOnGraphCompletionListener(final GraphInteractionListener listener) {
        completionListener = listener;
    }

    public void setOnGraphLoadedListener(@NonNull final OnLoadStateListener listener) {
        loadStateListener = listener;
    }

    public void requestInputData() {
        // evaluateJavascript must be called on the UI thread; its callback receives the result as
        // a JSON-encoded string, such as a quoted string or "null" when the function returns
        // nothing.
        evaluateJavascript("window.getInputData()", this::onInputDataResult);
    }

    private void evaluateScript(final String script) {
        evaluateJavascript(script, null);
    }

    private void onInputDataResult(final String data) {
        if (completionListener != null) {
            completionListener.returnResult(data);
        }
    }

    private String getFormattedDeletionTime() {
        // Current time rendered in GMT with the default locale, as day of month, year and 24-hour
        // time.
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date currentDate = new Date(calendar.getTimeInMillis());
        DateFormat formatter = new SimpleDateFormat("dd yyyy HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        return formatter.format(currentDate);
    }

    /**
     * The response echoes the request id, and the lowercased button text serves both as the event
     * source and as the id of its single value, so an English "OK" becomes "ok". On JSONException
     * the error is logged and the partly filled object is returned.
     */
    public JSONObject buildDialogResponse(final DeleteInfo data, @NonNull final String value) {
        JSONObject dialogData = null;
        try {
            dialogData = new JSONObject();
            dialogData.put("id", data.getId());
            dialogData.put("type", "nativeDialogResponse");
            dialogData.put("time", getFormattedDeletionTime());

            JSONObject event = new JSONObject();
            event.put("source", value.toLowerCase(Locale.ENGLISH));
            dialogData.put("event", event);

            JSONObject eventData = new JSONObject();
            JSONArray arrData = new JSONArray();
            JSONObject deleteData = new JSONObject();
            deleteData.put("id", value.toLowerCase(Locale.ENGLISH));

            arrData.put(deleteData);

            eventData.put("values", arrData);
            dialogData.put("data", eventData);
        } catch (JSONException e) {
            AddLogger.logError(TAG, "Exception occurred during deletion command JSON creation: " + e.toString());
        }

        return dialogData;
    }

    /**
     * Echoes the request id and carries the index chosen in the choices dialog.
     */
    private JSONObject buildSelectResponse(final LabelInfo data, final int index) {
        JSONObject dialogData = null;
        try {
            dialogData = new JSONObject();
            dialogData.put("id", data.getId());
            dialogData.put("type", "nativeSelectResponse");
            dialogData.put("time", getFormattedDeletionTime());

            JSONObject eventData = new JSONObject();
            eventData.put("selectedIndex", index);
            dialogData.put("data", eventData);
        } catch (JSONException e) {
            AddLogger.logError(TAG, "Exception occurred during deletion command JSON creation: " + e.toString());
        }

        return dialogData;
    }

    /**
     * Example: {"config":{"graph":{...}}} sends the inner graph object, {"config":{...}} without
     * "graph" sends the config object, and an object without "config" is sent whole. Input that is
     * not an object sends nothing and does not stop loading. A "config" that is not an object
     * throws, which stops loading.
     */
    private void sendGraphConfig(final String data) {
        final JsonParser parser = new JsonParser();
        try {
            JsonElement element = parser.parse(data);
            JsonObject objectData = null;
            if (element != null && element.isJsonObject()) {
                objectData = element.getAsJsonObject();

                // Unwrap the "config" object and then its "graph" object when present
                if (objectData != null && objectData.get("config") != null) {
                    objectData = objectData.get("config").getAsJsonObject();

                    if (objectData != null && objectData.get("graph") != null) {
                        objectData = objectData.get("graph").getAsJsonObject();
                    }
                }
            }

            String graphJson = null;
            if (objectData != null) {
                graphJson = objectData.toString();
            }

            if (graphJson != null) {
                sendMessageToWeb(graphJson);
            }
        } catch (Exception e) {
            AddLogger.logError(TAG, "Exception occurred during getting XY graph json: " + e.toString());

            notifyLoadStopped();
        }
    }

    private void sendMessageToWeb(@NonNull final String jsonString) {
        // The JSON is evaluated as an object literal, stringified, and posted to the page's own
        // window with any target origin, so the page receives a string in a message event.
        final String jsMessage = "javascript:window.postMessage(JSON.stringify(" + jsonString + "), '*')";
        final Activity activity = QuestionContentHelper.unwrapActivity(getContext());
        Objects.requireNonNull(activity);
        activity.runOnUiThread(() -> loadPage(jsMessage));
    }

    private void showDeleteAlert(final DeleteInfo data, final Context context, final String title, final String message) {
        // Both buttons share one listener, which tells them apart by the which argument.
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> onDialogButtonClicked(data, dialog, which);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatGraphAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, dialogClickListener);
        builder.setNegativeButton(android.R.string.cancel, dialogClickListener);
        // Back or an outside tap cancels without sending a response to the page; only the flag is
        // reset.
        builder.setOnCancelListener(dialog -> onDialogCancelled(dialog));
        builder.setOnDismissListener(dialog -> dialogShowing = false);
        builder.show();
        dialogShowing = true;
    }

    private void onDialogButtonClicked(final DeleteInfo data, final DialogInterface dialogInterface, final int which) {
        int buttonTextId = android.R.string.ok;
        // Any button other than the positive one is answered as cancel.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            buttonTextId = android.R.string.cancel;
        }

        final JSONObject dialogData = buildDialogResponse(data, getContext().getString(buttonTextId));
        if (dialogData != null) {
            // Dismissing runs the dismiss listener, which clears the flag before the response
            // reaches the page.
            dialogInterface.dismiss();
            executeScript("window.receiveNativeResponse(" + dialogData.toString() + ")");
        }
    }

    private void onDialogCancelled(final DialogInterface d) {
        dialogShowing = false;
        AddLogger.logError(TAG, "showDeleteConfirmationAlert setOnCancelListener called!");
    }

    private void notifyLoadStopped() {
        final Activity activity = QuestionContentHelper.unwrapActivity(getContext());
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Stops the page load and reports failure to the listener, both on the UI thread.
                stopLoading();
                if (loadStateListener != null) {
                    loadStateListener.onLoadingChanged(false);
                }
            });
        }
    }

    private void showSelectDialog(@NonNull final LabelInfo labelInfo) {
        // A null mapping means no dialog is shown and no response is sent.
        final ChoicesData choicesData = ChoiceMapper.getInstance().toChoicesData(labelInfo);
        if (choicesData != null) {
            final Activity activity = QuestionContentHelper.unwrapActivity(getContext());
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is a shared instance, so its context and dismiss listener are
                        // replaced on every request.
                        final ChoicesDialog dialog = ChoicesDialog.getInstance();
                        dialog.setContext(getContext());
                        dialog.show(choicesData);
                        dialog.selectAndShow(choicesData.getChoiceSelectIndex());
                        dialog.setDismissListener(this::sendSelectResponse);
                    }

                    // The index passed to the dismiss listener goes back to the page with the
                    // original request id.
                    private void sendSelectResponse(final int index) {
                        final JSONObject selectData = buildSelectResponse(labelInfo, index);
                        if (selectData != null) {
                            executeScript("window.receiveNativeResponse(" + selectData.toString() + ")");
                        }
                    }
                });
            }
        }
    }

    /**
     * finished is true after a size message has been handled and false when loading was stopped.
     */
    public interface OnLoadStateListener {
        void onLoadingChanged(boolean finished);
    }
}
