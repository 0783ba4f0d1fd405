/*
 * A clickable text span whose click is chosen by its action string, compared ignoring case.
 * "popup" opens the popup item in a sheet, and "weblink" opens the URL in a full-screen activity.
 * "button" opens the sheet too, unless the popup holds an xy-graph config with interactions; then
 * the graph id and data go to the listener. For button clicks the span subscribes to the default
 * EventBus and stays subscribed until the next InteractiveGraphEntity arrives, whose state and
 * settings it forwards as a highlight request. Links are drawn without underline and can be
 * switched off with setEnabled.
 */
package assessment.ui2;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dratetia.assessment.common.view.AssessmentEventListener;
import com.dratetia.assessment.common.view.FullScreenModalActivity;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import app.equation.ClickableState;
import de.greenrobot.event.EventBus;
import ui.popup.PopupSheet;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupLinkSpan extends ClickableSpan {

    private final String action;
    private String webUrl;
    private PopupItem popupItem;
    private AssessmentEventListener interactionListener;
    private boolean enabled =true;

    PopupLinkSpan(@NonNull PopupItem popupItem, @NonNull String action) {
        this.popupItem = popupItem;
        this.action = action;
    }

    PopupLinkSpan(String text, @NonNull PopupItem popupItem, @NonNull String action) {
        this.popupItem = popupItem;
        this.action = action;
    }

    PopupLinkSpan(String text, SpannableStringBuilder builder, String action) {
        this.action = action;
    }

    PopupLinkSpan(String webUrl, String action) {
        this.webUrl = webUrl;
        this.action = action;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
    public void setInteractionListener(AssessmentEventListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void onClick(View widget) {
        if (enabled) {
            Context context = widget.getContext();
            if ("popup".equalsIgnoreCase(action)) {
                // Posts a ClickableState(true) event before the sheet opens, on both paths that
                // show the popup.
                EventBus.getDefault().post(new ClickableState(true));
                new PopupSheet(context).showPopup(popupItem);
            } else if ("weblink".equalsIgnoreCase(action)) {
                if (!TextUtils.isEmpty(webUrl)) {
                    openWebLink(context);
                }
            } else if ("button".equalsIgnoreCase(action)) {
                // Registration happens before the path is chosen, so the span stays subscribed
                // even when the popup sheet is shown, until an InteractiveGraphEntity event
                // unregisters it.
                registerEventBus();
                String interactionId = extractInteractionId(popupItem);
                if (interactionId == null) {
                    EventBus.getDefault().post(new ClickableState(true));
                    new PopupSheet(context).showPopup(popupItem);
                } else if (interactionListener != null) {
                    // Passes the raw data string of the first xy-graph entry, the same one
                    // extractInteractionId parsed.
                    interactionListener.onLinkOpened(interactionId, findGraphData(popupItem.getTextDataList()));
                }

            }
        }
    }

    /**
     * Returns the data of the first non-null entry whose trimmed type equals xygraph, ignoring
     * case, or null when there is none. For entries of type text and " XYGraph ", the second one's
     * data is returned.
     */
    private String findGraphData(@NonNull List<TextData> textDataList) {
        for (TextData textData : textDataList) {
            if (textData == null) {
                continue;
            }
            String type = textData.getType();

            if (type != null && "xygraph".equalsIgnoreCase(type.trim())) {
                return textData.getData();
            }

        }
        return null;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the link colour set by super but removes the underline.
        ds.setUnderlineText(false);
    }

    private void openWebLink(Context context) {
        Intent intent = new Intent(context, FullScreenModalActivity.class);
        intent.putExtra("type", "type_web_link");
        intent.putExtra("web_url", webUrl);
        context.startActivity(intent);
    }


    /**
     * Returns config.id only when the data parses as JSON with a config object whose
     * hasInteractions is true. A missing key or bad JSON throws a JSONException, which gives null.
     * For example, {"config":{"hasInteractions":true,"id":"g1"}} gives "g1".
     */
    private String extractInteractionId(PopupItem popupItem) {
        try {
            List<TextData> textDataList = popupItem.getTextDataList();
            if (textDataList == null || textDataList.isEmpty()) {
                return null;
            }
            String data = findGraphData(textDataList);
            if (data != null) {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject graphConfig = jsonObject.getJSONObject("config");
                if (graphConfig != null && graphConfig.getBoolean("hasInteractions")) {
                    return graphConfig.getString("id");
                }
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    private void registerEventBus() {
        EventBus bus2 = EventBus.getDefault();
        if (!bus2.isRegistered(this)) {
            bus2.register(this);
        }
    }

    /**
     * The EventBus delivers posted InteractiveGraphEntity events to this onEvent method. The span
     * unregisters after any such event, even a null one or one missing its state or settings.
     */
    public void onEvent(InteractiveGraphEntity entity) {
        if( entity!=null){
            String inputJson= entity.getState();
            String settingJSON= entity.getSettings();
            if( inputJson!=null && settingJSON!=null && interactionListener!=null){
                interactionListener.onHighlightRequested(settingJSON,inputJson);
            }
        }
        unregisterEventBus();
    }

    private void unregisterEventBus() {
        EventBus bus2 = EventBus.getDefault();
        if (bus2.isRegistered(this)) {
            bus2.unregister(this);
        }
    }

}
