/*
 * Hosts a web-based interactive graph for an assessment media item and builds native control
 * panels around it. The graph view loads the item and passes dialog data to onNativeDialog, which
 * stores control groups and commands. After a successful load, onLoaded turns each labelled group
 * into a tab, and selecting a tab builds a list of dropdown, slider and reset rows once per group,
 * then reuses it. Control edits return through onDataChanged and go to the graph as native dialog
 * responses. Graph commands become service requests through the presenter, and handleActions
 * applies a reply carrying actions, state and settings, echoing requestId and graphId from the
 * last request.
 */
package app.interactive.graph;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.common.view.SpaceItemDecoration;
import com.dratetia.assessment.models.Commands;
import com.dratetia.assessment.models.ControlGroups;
import com.dratetia.assessment.models.Controls;
import com.dratetia.assessment.models.InteractionValue;
import com.dratetia.assessment.models.InteractionValueItem;
import com.dratetia.assessment.models.InteractiveGraphObject;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.interactivegraph.Arguments;
import com.dratetia.assessment.models.interactivegraph.Event;
import com.dratetia.assessment.models.interactivegraph.InteractiveData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphNativeRequest;
import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest;

import app.assessment.view.AssessmentFragment;
import app.callbacks.DataChangeListener;
import assessment.adapter2.InteractiveGraphAdapter;
import assessment.ui2.AddLogger;
import assessment.ui2.DisplayUtils;
import de.greenrobot.event.EventBus;
import quizpresenter.InteractiveGraphPresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveGraphFragment extends AssessmentFragment  implements  GraphView.OnGraphLoadedListener, TabLayout.OnTabSelectedListener, DataChangeListener, GraphView.OnCommandListener {
    private static final String TAG = "uu.l";
    private static final String KEY_MEDIA_DATA = "keyMediaData";
    private static final String KEY_PROBLEM_STATEMENT_DATA = "keyProblemStatement";

    /**
     * Type strings from the dialog data are compared to these names without regard to case;
     * dropdown becomes row type 1, slider type 2, and button type 3, but only for a command whose
     * id is resetgraph.
     */
    private enum ControlType {
        dropdown,
        slider,
        button
    }

    private GraphView graphView;
    private ProgressBar progressBar;
    private TabLayout tabLayout;
    private LinearLayout containerView;
    private TextView titleView;
    private View borderView, separatorView;
    private InteractiveGraphPresenter interactionPresenter;
    /**
     * Built control lists keyed by group index, so returning to a tab reuses its list; an
     * interactionreset action clears it so each list is rebuilt from the current control data.
     */
    private SparseArray<RecyclerView> recyclerViews = new SparseArray<>();
    private List<ControlGroups> controlGroups;
    private List<Commands> commands;
    /**
     * Graph id taken from the arguments of the last command. The outgoing request carries the
     * media item id instead, so patchGraphIds writes this value back into the returned graph
     * changes.
     */
    private String graphId;
    /**
     * Id of the last command message, echoed as "id" on the action sent back to the graph; set to
     * -1 when the command JSON cannot be parsed.
     */
    private int requestId;
    /**
     * Id of the last native dialog message, or -1 when it is missing or blank; every dialog
     * response from onDataChanged carries it.
     */
    private int valueId;
    private MediaItem mediaItem;
    private InteractionValueItem interactionItem;


    /**
     * Both items go into the arguments bundle, but onCreate reads back only the media item.
     */
    public static InteractiveGraphFragment newInstance(MediaItem mediaItem, SingleDisplayItem problemStatement) {
        InteractiveGraphFragment fragment = new InteractiveGraphFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MEDIA_DATA, mediaItem);
        args.putParcelable(KEY_PROBLEM_STATEMENT_DATA, problemStatement);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable(KEY_MEDIA_DATA);
        }
        // setupActionBar casts the host activity to AppCompatActivity, so the fragment must be
        // attached to one.
        setupActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.view_interactive_graph, container, false);
        graphView = view.findViewById(R.id.interactive_graph_webview);
        progressBar = view.findViewById(R.id.interactive_graph_progress);
        tabLayout = view.findViewById(R.id.interactive_graph_tab_container);
        containerView = view.findViewById(R.id.interactive_container);
        titleView = view.findViewById(R.id.interactive_graph_title);
        separatorView = view.findViewById(R.id.separator);
        borderView = view.findViewById(R.id.border);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The fragment is its own tab listener and graph listener; onTabSelected, onLoaded,
        // onNativeDialog and onExecuteCommand below are those callbacks.
        tabLayout.addOnTabSelectedListener(this);
        graphView.setOnGraphLoadedListener(this);
        graphView.setOnGraphDataLoadedListener(this);
        graphView.setMediaCard(true);
        // The progress bar stays visible until onLoaded reports success.
        progressBar.setVisibility(View.VISIBLE);
        graphView.configureSettings();
        interactionPresenter = new InteractiveGraphPresenter(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only when a media item came in the arguments; without one the progress
        // bar is never hidden here.
        if (mediaItem != null)
            graphView.loadGraph(mediaItem, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tdx_table_editor, menu);
    }

    /**
     * The done action is always shown dimmed and disabled; SRC_IN tinting replaces the icon's own
     * colours with the dim colour.
     */
    @Override
    public void onPrepareOptionsMenu(Menu optionsMenu) {
        int color = ContextCompat.getColor(getContext(), R.color.interactive_graph_dim_color_indicator);
        final MenuItem finishMenuItem = optionsMenu.findItem(R.id.action_done);
        Drawable colorFinishMenuItem = finishMenuItem.getIcon();
        colorFinishMenuItem.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        finishMenuItem.setEnabled(false);
        finishMenuItem.setIcon(colorFinishMenuItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up or close posts an entity with the item's current state and settings on the EventBus,
        // so subscribers see changes stored by handleActions. It then unsubscribes the presenter
        // and finishes the activity.
        if (id == android.R.id.home) {
            if (mediaItem != null) {
                InteractiveGraphEntity entity = new InteractiveGraphEntity();
                entity.setState(mediaItem.getStatus());
                entity.setSettings(mediaItem.getSettings());
                EventBus.getDefault().post(entity);
            }
            if (interactionPresenter != null)
                interactionPresenter.unsubscribe();
            getActivity().finish();
        }
        // Returns false for every item, including home, so the selection is not reported as
        // consumed.
        return false;
    }

    @Override
    public void onTabReselected(TabLayout.Tab g) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab g) {
        showGroup(groupIndexOf(g, g.getPosition()));
    }

    /**
     * populateTabs skips groups without a label, so a tab's position can differ from its group
     * index. With groups [A, unlabelled, C], the tabs are A (tag 0) and C (tag 2), and selecting
     * the second tab shows group 2. An untagged or null tab falls back to the given position.
     */
    private int groupIndexOf(TabLayout.Tab tab, int position) {
        return tab != null && tab.getTag() instanceof Integer ? (Integer) tab.getTag() : position;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab g) {

    }

    @Override
    public void onExecuteCommand(String values) {

        // Offline state is checked before anything else; no request is sent and the progress bar
        // is left unchanged.
        if (!DisplayUtils.isNetworkConnected(getContext()))
            showOfflineDialog();
        else {
            // The progress change is posted to the UI thread because view changes must happen
            // there, while the request is handed to the presenter directly.
            getActivity().runOnUiThread(() -> showProgress());
            interactionPresenter.loadUpdatedGraph(buildServiceRequest(values));
        }

    }

    @Override
    public void onNativeDialog(String value) {
        // interactionItem is assigned inside the condition, so a message with no data clears it
        // but leaves the earlier control groups and commands in place. The id is trimmed before
        // parsing: " 7 " gives 7, while null or blank gives -1.
        InteractionValue interactionValue = new Gson().fromJson(value, InteractionValue.class);
        if (interactionValue != null && (interactionItem = interactionValue.getData()) != null) {
            valueId = interactionValue.getId() != null && !TextUtils.isEmpty(interactionValue.getId().trim()) ? Integer.parseInt(interactionValue.getId().trim()) : -1;
            controlGroups = interactionItem.getControlGroups();
            commands = interactionItem.getCommands();
        }
    }

    @Override
    public void onDataChanged(String id, String value) {
        // Reports one control change to the graph as a nativeDialogResponse tied to the last
        // dialog id.
        InteractiveGraphNativeRequest request = new InteractiveGraphNativeRequest();
        request.setId(valueId);
        request.setType("nativeDialogResponse");
        final Long systime = System.currentTimeMillis();
        final Date date = new Date(systime);
        final DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // The time is wall-clock time in GMT as HH:mm:ss; for example, 3,723,000 ms after the
        // epoch formats as "01:02:03".
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        request.setTime(format.format(date));

        Event event = new Event();
        // The control's id is used both as the event source and as the id of the single value
        // entry.
        event.setSource(id);
        request.setEvent(event);

        InteractiveData data = new InteractiveData();
        InteractiveData.Values v = new InteractiveData.Values();
        v.setId(id);
        v.setValue(value);
        data.setValues(new InteractiveData.Values[]{v});
        request.setData(data);

        String commands = new GsonBuilder().create().toJson(request);
        graphView.sendNativeResponse(commands);
    }

    @Override
    public void onLoaded(boolean success) {
        // Views change only on success while attached to an activity; on failure the progress bar
        // stays up and the graph stays hidden.
        if (hasActivity() && success) {
            borderView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            graphView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // The default title string is used when there is no dialog data or the data has no
            // title.
            titleView.setText(interactionItem != null ? (interactionItem.getTitle() != null ? interactionItem.getTitle() : getResources().getString(R.string.assessment_interactive_graph_title)) : getResources().getString(R.string.assessment_interactive_graph_title));
            populateTabs();
        }
    }

    private boolean hasActivity() {
        return getActivity() != null;
    }

    /**
     * Rebuilds tabs from controlGroups only when groups exist; otherwise existing tabs stay.
     * Adding the first tab to an empty TabLayout selects it, which calls onTabSelected and shows
     * that group.
     */
    private void populateTabs() {
        if (controlGroups != null && !controlGroups.isEmpty()) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < controlGroups.size(); i++) {
                ControlGroups group = controlGroups.get(i);
                if (group != null) {
                    String tab = group.getLabel();
                    if (tab != null)
                        tabLayout.addTab(tabLayout.newTab().setText(tab).setTag(i));
                }
            }
        }
    }

    /**
     * Builds a group's list on first request. The group's dropdowns and sliders come first in
     * their own order, then every resetgraph button from the commands, which therefore appears in
     * each group's list. Controls with an empty or other type are dropped.
     */
    private void showGroup(int position) {
        RecyclerView mRecyclerView = recyclerViews.get(position);
        if (mRecyclerView == null) {
            List<InteractiveGraphObject> items = new ArrayList<>();
            ControlGroups group = controlGroups.get(position);
            if (group != null) {
                List<Controls> controls = group.getControls();

                if (controls != null && !controls.isEmpty()) {
                    for (Controls control : controls) {
                        if (control != null && !TextUtils.isEmpty(control.getType())) {

                            if (ControlType.dropdown.toString().equalsIgnoreCase(control.getType())) {
                                InteractiveGraphObject item = new InteractiveGraphObject();
                                item.setType(1);
                                item.setLabel(control.getLabel() != null ? control.getLabel() : "");
                                item.setOptions(control.getOptions());
                                item.setId(control.getId());
                                items.add(item);
                            } else if (ControlType.slider.toString().equalsIgnoreCase(control.getType())) {
                                InteractiveGraphObject item = new InteractiveGraphObject();
                                item.setType(2);
                                item.setLabel(control.getLabel() != null ? control.getLabel() : "");
                                // Slider bounds arrive as strings and are parsed as integers, for
                                // example "0" and "10" giving a range of 0 to 10.
                                item.setMin(Integer.parseInt(control.getMin()));
                                item.setMax(Integer.parseInt(control.getMax()));
                                item.setDiscreteValues(control.getDiscreteValues());
                                item.setValue(control.getValue());
                                item.setId(control.getId());
                                items.add(item);
                            }
                        }
                    }
                }
            }

            if (commands != null && commands.size() > 0) {
                for (int i = 0; i < commands.size(); i++) {
                    Commands c = commands.get(i);
                    if (c != null && c.getType() != null && c.getType().equalsIgnoreCase(ControlType.button.toString())) {
                        if (c.getId() != null && c.getId().equalsIgnoreCase("resetgraph")) {
                            InteractiveGraphObject item = new InteractiveGraphObject();
                            item.setType(3);
                            item.setId(c.getId());
                            item.setLabel(c.getText());
                            items.add(item);
                        }
                    }
                }
            }

            final Context context = getContext();
            InteractiveGraphAdapter adapter = new InteractiveGraphAdapter(context);
            adapter.setItems(items);
            // The adapter reports edits through this fragment's DataChangeListener, which reaches
            // onDataChanged.
            adapter.setListener(this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent so the list can be attached to containerView below and moved
            // between parents later.
            mRecyclerView = (RecyclerView) inflater.inflate(R.layout.widget_interactive_items, null);
            mRecyclerView.setHasFixedSize(true);
            RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(context, R.dimen.card_spacing);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.addItemDecoration(itemDecoration);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            recyclerViews.put(position, mRecyclerView);
        }
        // The container holds only the current group's list. Clearing first also detaches a cached
        // list that is already shown, because adding a view that still has a parent throws.
        if (containerView.getChildCount() > 0)
            containerView.removeAllViews();
        containerView.addView(mRecyclerView);
    }

    /**
     * Expects values shaped like {"id":n,"data":{"command":...,"arguments":{...,"graphId":...}}}.
     * The inputs array is empty, or holds one entry for the dependent item with selectedIndex -1.
     * State and settings come from the media item.
     */
    private InteractiveServiceRequest buildServiceRequest(String values) {
        InteractiveServiceRequest request = new InteractiveServiceRequest();
        InteractiveServiceRequest.Inputs[] inputs;
        String iVal = mediaItem.getDependentItemId();
        if (iVal != null) {
            inputs = new InteractiveServiceRequest.Inputs[1];
            InteractiveServiceRequest.Inputs i = new InteractiveServiceRequest.Inputs();
            i.id = mediaItem.getDependentItemId();
            InteractiveServiceRequest.InputData iData = new InteractiveServiceRequest.InputData();
            iData.selectedIndex = -1;
            i.inputData = iData;
            inputs[0] = i;
        } else
            inputs = new InteractiveServiceRequest.Inputs[0];
        request.setInputs(inputs);
        request.setState(mediaItem.getStatus());
        request.setSettings(mediaItem.getSettings());

        try {
            JSONObject obj = new JSONObject(values);
            JSONObject data = obj.getJSONObject("data");
            requestId = obj.getInt("id");
            request.setCommand(data.getString("command"));
            JSONObject arguments = data.getJSONObject("arguments");
            if (arguments != null) {
                // Arguments are copied as they arrive, except that graphId is replaced with the
                // media item id. The incoming graphId is kept in the field for handleActions.
                Arguments args = new Gson().fromJson(arguments.toString(), Arguments.class);
                graphId = arguments.getString("graphId");
                args.setGraphId(mediaItem.getId());
                request.setArguments(args);
            }
        } catch (JSONException e) {
            requestId = -1;
            graphId = null;
            AddLogger.logError(TAG, e.toString());
        }
        return request;
    }

    private void setupActionBar() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The close icon serves as the Up indicator; presses reach onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle("");
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
    }

    /**
     * Public, unlike showProgress, so it can be called from outside the fragment.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Both dialog handlers are empty, so OK and dismiss only close the dialog.
     */
    private void showOfflineDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AssessmentAppCompatAlertDialogStyle));
        alertDialogBuilder.setTitle(getString(R.string.network_offline_title));
        alertDialogBuilder.setMessage(getString(R.string.network_offline_msg));
        alertDialogBuilder.setPositiveButton(R.string.label_okay, (dialog, which) -> onOfflineDialogOk(dialog, which));
        alertDialogBuilder.setOnDismissListener((dialog) -> onOfflineDialogDismiss(dialog));
        alertDialogBuilder.show();
    }

    private static void onOfflineDialogOk(DialogInterface dialog, int which) {

    }

    private static void onOfflineDialogDismiss(DialogInterface dialog) {

    }

    /**
     * Expects a reply with "actions", "state" and "settings". It handles only the first
     * interactionAnimatePlot or interactionreset action, case-insensitively, because of the break.
     * Its state and settings go onto the media item, and that action, tagged with requestId and
     * with graph ids patched, is sent to the graph. For example, with actions
     * [{"action":"other"},{"action":"interactionreset",...}], only the second entry is sent.
     */
    public void handleActions(String value) {
        try {
            JSONObject dataObj = new JSONObject(value);
            JSONArray dataArr = dataObj.getJSONArray("actions");
            if (dataArr != null) {
                String action;
                JSONObject obj;
                Boolean processed;
                for (int i = 0; i < dataArr.length(); i++) {
                    obj = dataArr.getJSONObject(i);
                    action = obj.getString("action");
                    processed = action != null && action.equalsIgnoreCase("interactionAnimatePlot") || action.equalsIgnoreCase("interactionreset");
                    if (processed) {
                        mediaItem.setStatus(dataObj.getString("state"));
                        mediaItem.setSettings(dataObj.getString("settings"));
                        obj = dataArr.getJSONObject(i);
                        if (obj != null) {
                            obj.put("id", requestId);
                            patchGraphIds(obj);
                            graphView.sendNativeResponse(obj.toString());
                        }
                        // A reset invalidates every cached list and rebuilds the selected tab's
                        // list at once, so its controls reflect the reset values.
                        if (action.equalsIgnoreCase("interactionreset")) {
                            recyclerViews.clear();
                            int selected = tabLayout.getSelectedTabPosition();
                            showGroup(groupIndexOf(tabLayout.getTabAt(selected), selected));
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed reply is logged and dropped; anything already applied to the media item
            // or graph stays.
            AddLogger.logError(TAG, e.toString());
        }
    }

    // Puts back the graph id that came with the last command into each graph change.
    private void patchGraphIds(JSONObject obj) {
        // Entries differ by action. For interactionAnimatePlot, each graphChanges entry is an
        // array whose first object gets graphId. For interactionreset, each entry is itself the
        // object. With a stored graphId of "g7", [[{"graphId":"m1"}]] becomes
        // [[{"graphId":"g7"}]].
        try {
            String action = obj.getString("action");
            if (action != null) {
                JSONArray graphChanges = obj.getJSONArray("graphChanges");
                int size = graphChanges != null ? graphChanges.length() : 0;
                JSONObject tmpObj;
                JSONArray tmpArr;
                if (action.equalsIgnoreCase("interactionAnimatePlot")) {
                    for (int i = 0; i < size; i++) {
                        tmpArr = graphChanges.getJSONArray(i);
                        if (tmpArr != null) {
                            tmpObj = tmpArr.getJSONObject(0);
                            if (tmpObj != null) {
                                tmpObj.remove("graphId");
                                // Putting a null value removes the key in org.json, so after a
                                // failed command parse the graphId key is left absent.
                                tmpObj.put("graphId", graphId);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase("interactionreset")) {
                    for (int i = 0; i < size; i++) {
                        tmpObj = graphChanges.getJSONObject(i);
                        if (tmpObj != null) {
                            tmpObj.remove("graphId");
                            tmpObj.put("graphId", graphId);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Any failure is logged, and changes already patched in earlier entries are kept.
            AddLogger.logError(TAG, e.toString());
        }
    }
}
