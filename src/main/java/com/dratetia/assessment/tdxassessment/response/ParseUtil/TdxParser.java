/*
 * Rewrites a raw assessment JSON tree in place before binding it. Graph items get their own
 * serialized JSON, and sd-graph or cursor items get the graph they belong to embedded.
 * parseGraphItems visits display items under the top-level actions: direct items, popup steps,
 * choice options, table cells and feedback messages inside commands. Every visit ends in
 * addGraphJson, and only then is the edited tree bound into an McqResponse. Graphs are remembered
 * by config id on the shared instance until clearGraphMap, so a dependent item finds its graph
 * only if that graph was visited earlier.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dratetia.assessment.tdxassessment.response.Actions;
import com.dratetia.assessment.tdxassessment.response.Args;
import com.dratetia.assessment.tdxassessment.response.Commands;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.McqResponse;
import com.dratetia.assessment.tdxassessment.service.gson.ConfigAdapter;

import java.util.HashMap;

public class TdxParser {
    /**
     * Created once, eagerly; every getInstance caller shares it, including the graph map and the
     * last parsed response.
     */
    private static final TdxParser feedbackParser = new TdxParser();
    /**
     * Maps a config id to the JSON object of a xygraph, barchart or piechart item. The stored
     * object is the same instance that stays in the tree, so a dependent item embeds it with its
     * graphJson member.
     */
    private final HashMap<String, JsonObject> xyGraphMap;
    private final Gson gson;
    private McqResponse parsedResponse;
    private JsonElement response;

    private TdxParser() {
        xyGraphMap = new HashMap<>();
        GsonBuilder builder = new GsonBuilder();
        // Every DisplayItem read through this Gson instance, including those nested in
        // McqResponse, is built by ConfigAdapter.
        builder.registerTypeAdapter(DisplayItem.class, new ConfigAdapter());
        gson = builder.create();
    }

    /**
     * Binds the item only to read its type and config, then edits the raw JsonObject, so the
     * change is carried into the McqResponse bound at the end.
     */
    private void addGraphJson(JsonElement item, JsonArray actions) {
        DisplayItem displayItem = gson.fromJson(item.getAsJsonObject().toString(), DisplayItem.class);
        String type = displayItem.getType();
        Config config = displayItem.getDisplayConfig();

        if ("xygraph".equalsIgnoreCase(type) || "barchart".equalsIgnoreCase(type) || "piechart".equalsIgnoreCase(type)) {
            // The argument string is built before the property is added, so graphJson holds the
            // item without a graphJson member of its own.
            item.getAsJsonObject().addProperty("graphJson", item.toString());

            if (config != null) {
                xyGraphMap.put(config.getId(), item.getAsJsonObject());
            }
        } else if ("sdgraph".equalsIgnoreCase(type) || ("xycursor".equalsIgnoreCase(type) && config != null && !TextUtils.isEmpty(config.getId()))) {
            String graphId = null;
            if (config != null && !TextUtils.isEmpty(config.getId())) {
                graphId = getCorrespondingXyGraphId(actions, config.getId());
            }
            JsonElement configElement = item.getAsJsonObject().get("config");
            JsonObject configObj = configElement != null && configElement.isJsonObject() ? configElement.getAsJsonObject() : null;

            // Nothing is embedded when no graph id was found or that graph has not been visited
            // yet, for example a cursor whose graph comes later in the actions array.
            if (configObj != null && !TextUtils.isEmpty(graphId) && xyGraphMap.containsKey(graphId) && xyGraphMap.get(graphId) != null) {
                configObj.add("graph", xyGraphMap.get(graphId));
            }
            // Taken after the graph is embedded, so for a dependent item graphJson contains the
            // whole graph JSON under config.graph.
            item.getAsJsonObject().addProperty("graphJson", item.toString());
        }
    }

    /**
     * Searches commands[].args.feedbackMessage.displayItems of one action. Tables are searched
     * cell by cell, and other items go straight to addGraphJson; actionsArray is the full action
     * list, used for graph-id lookup.
     */
    private void extractWebComponentInFeedback(Gson gson,
                                               JsonArray actionsArray,
                                               JsonObject actionJsonObject) {

        JsonArray actions;
        // actions and actionJsonObject are reused as cursors below; the for-each holds its own
        // iterator over the commands array, so reassigning actions inside it does not change what
        // is iterated.
        if ((actions = actionJsonObject.getAsJsonArray("commands")) != null && actions.size() > 0) {
            for (JsonElement actionElement : actions) {
                // Skips commands without args or feedbackMessage; after this, actionJsonObject
                // points at the feedback message.
                if (actionElement == null || (actionJsonObject = actionElement.getAsJsonObject().getAsJsonObject("args")) == null || (actionJsonObject = actionJsonObject.getAsJsonObject("feedbackMessage")) == null) {
                    continue;
                }

                if ((actions = actionJsonObject.getAsJsonArray("displayItems")) != null && actions.size() > 0) {
                    for (JsonElement displayItem : actions) {
                        if (displayItem == null) {
                            continue;
                        }
                        DisplayItem item = gson.fromJson(displayItem.getAsJsonObject().toString(), DisplayItem.class);
                        if (item != null) {
                            if ("table".equalsIgnoreCase(item.getType())) {
                                parseTableDisplayItems(displayItem, actionsArray);
                            } else {
                                addGraphJson(displayItem, actionsArray);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * An action qualifies when it is updatecontrol, its clientId equals uniqueId ignoring case,
     * and its first command is setup or attach with a non-empty args.graphId. The loop keeps
     * going, so the last qualifying action wins. Example: clientId c1 with attach and graphId g7
     * returns g7 for uniqueId C1; with no match the result is null.
     */
    private String getCorrespondingXyGraphId(JsonArray jsonArray, String uniqueId) {
        String graphId = null;
        if (jsonArray != null && jsonArray.size() > 0) {
            Actions actions;
            Commands[] commandsArray;
            Commands commands;
            for (int i = 0; i < jsonArray.size(); i++) {
                actions = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Actions.class);
                if (actions != null
                        && "updatecontrol".equalsIgnoreCase(actions.getAction())
                        && !TextUtils.isEmpty(actions.getClientId())
                        && uniqueId.equalsIgnoreCase(actions.getClientId())
                        && (commandsArray = actions.getCommands()) != null
                        && commandsArray.length > 0
                        && (commands = commandsArray[0]) != null
                        && commands.getCommand() != null
                        && ("setup".equalsIgnoreCase(commands.getCommand())
                        || "attach".equalsIgnoreCase(commands.getCommand()))) {
                    Args args = commands.getArgs();
                    if (args != null && !TextUtils.isEmpty(args.getGraphId())) {
                        graphId = args.getGraphId();
                    }
                }

            }
        }
        return graphId;
    }

    public static TdxParser getInstance() {
        return feedbackParser;
    }

    /**
     * Visits config.choices[].displayItems[] one level deep; a table inside a choice is passed to
     * addGraphJson, which leaves it unchanged.
     */
    private void parseChoices(@NonNull JsonElement tdxQuestion, JsonArray actions) {
        JsonObject cfgObj = tdxQuestion.getAsJsonObject().getAsJsonObject("config");
        if (cfgObj == null) {
            return;
        }
        JsonArray choices = cfgObj.getAsJsonArray("choices");

        if (choices != null && choices.size() > 0) {
            JsonObject choiceObj;
            JsonArray displayItems;
            for (int i = 0; i < choices.size(); i++) {
                if ((choiceObj = choices.get(i).getAsJsonObject()) != null) {
                    if ((displayItems = choiceObj.getAsJsonArray("displayItems")) != null && displayItems.size() > 0) {
                        for (JsonElement item : displayItems) {
                            addGraphJson(item, actions);
                        }
                    }
                }
            }
        }
    }

    private void parseSteps(@NonNull JsonElement tdxQuestion, JsonArray actions) {
        JsonObject cfgObj = tdxQuestion.getAsJsonObject().getAsJsonObject("config");
        if (cfgObj == null) {
            return;
        }
        JsonArray steps = cfgObj.getAsJsonArray("steps");
        if (steps != null && steps.size() > 0) {
            JsonObject step;
            JsonArray items;
            for (int i = 0; i < steps.size(); i++) {
                if ((step = steps.get(i).getAsJsonObject()) != null) {
                    if ((items = step.getAsJsonArray("displayItems")) != null && items.size() > 0) {
                        for (JsonElement item : items) {
                            addGraphJson(item, actions);
                        }
                    }
                }
            }
        }
    }

    /**
     * Visits config.rows[].cells[].displayItems[], skipping rows or cells that lack these arrays;
     * used for top-level tables and for tables in feedback messages.
     */
    private void parseTableDisplayItems(JsonElement tdxQuestion, JsonArray actions) {
        JsonObject cfgObj = tdxQuestion.getAsJsonObject().getAsJsonObject("config");
        if (cfgObj == null) {
            return;
        }

        JsonArray rows = cfgObj.getAsJsonArray("rows");
        if (rows != null && rows.size() > 0) {
            JsonObject cell;
            JsonArray rowArray, items;
            JsonObject availableItemObj;
            for (JsonElement rowObj : rows) {
                if (rowObj == null || (cell = rowObj.getAsJsonObject()) == null
                        || (rowArray = cell.getAsJsonArray("cells")) == null
                        || rowArray.size() <= 0) {
                    continue;
                }

                for (JsonElement cellObj : rowArray) {
                    if (cellObj == null) {
                        continue;
                    }
                    cell = cellObj.getAsJsonObject();
                    if (cell == null || (items = cell.getAsJsonArray("displayItems")) == null || items.size() <= 0) {
                        continue;
                    }
                    for (JsonElement item : items) {
                        if (item == null || (availableItemObj = item.getAsJsonObject()) == null || gson.fromJson(availableItemObj.toString(), DisplayItem.class) == null) {
                            continue;
                        }
                        addGraphJson(item, actions);
                    }
                }
            }
        }
    }

    /**
     * Needs parsedResponse, so it must run after parseGraphItems. A non-empty layout title from
     * the response wins over the title argument.
     */
    private void parseTitle(String title) {
        String questionTitle = getQuestionTitle();
        parsedResponse.setQuestionTitle(!TextUtils.isEmpty(questionTitle) ? questionTitle : title);
    }

    /**
     * The map outlives parse calls on the shared instance; without clearing, a later question can
     * embed a graph registered earlier under the same id.
     */
    public void clearGraphMap() {
        if (xyGraphMap != null) {
            xyGraphMap.clear();
        }
    }

    /**
     * Returns the first layout action with a non-null title. An empty title still ends the search:
     * with layouts titled "" then "Quiz", this returns "" and parseTitle falls back to its
     * argument.
     */
    public String getQuestionTitle() {
        if (parsedResponse != null) {
            Actions[] actions = parsedResponse.getActions();
            if (actions != null && actions.length > 0) {
                for (Actions action : actions) {
                    if ("layout".equalsIgnoreCase(action.getAction()) && action.getTitle() != null) {
                        return action.getTitle();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Adds graphJson and graph members to tdxQuestion itself, and returns the newly bound
     * response, which is also kept for getQuestionTitle.
     */
    public McqResponse parse(@NonNull JsonElement tdxQuestion, String title) {
        response = tdxQuestion;
        parseGraphItems();
        parseTitle(title);
        return parsedResponse;
    }

    public void parseGraphItems() {
        JsonObject response = this.response.getAsJsonObject();
        if (response != null) {
            JsonArray actions;
            JsonObject actionJsonObject, displayItemObject;
            JsonArray displayItEmJsonArray;
            DisplayItem displayItem;
            if ((actions = response.getAsJsonArray("actions")) != null && actions.size() > 0) {
                for (int i = 0; i < actions.size(); i++) {
                    if ((actionJsonObject = actions.get(i).getAsJsonObject()) == null) {
                        continue;
                    }

                    if ((displayItEmJsonArray = actionJsonObject.getAsJsonArray("displayItems")) != null && displayItEmJsonArray.size() > 0) {
                        for (JsonElement displayItemElement : displayItEmJsonArray) {
                            if (displayItemElement == null || (displayItemObject = displayItemElement.getAsJsonObject()) == null || (displayItem = gson.fromJson(displayItemObject.toString(), DisplayItem.class)) == null) {
                                continue;
                            }

                            String type = displayItem.getType();
                            // Container items have their nested items visited first. The container
                            // then still goes through addGraphJson, which changes only graph,
                            // sd-graph and cursor types.
                            if ("popup".equalsIgnoreCase(type)) {
                                parseSteps(displayItemElement, actions);
                            } else if ("choiceInteraction".equalsIgnoreCase(type)) {
                                parseChoices(displayItemElement, actions);
                            } else if ("table".equalsIgnoreCase(displayItem.getType())) {
                                parseTableDisplayItems(displayItemElement, actions);
                            }

                            addGraphJson(displayItemElement, actions);

                        }
                    }
                    // Feedback commands are scanned for every action, whether or not it had
                    // display items.
                    extractWebComponentInFeedback(gson, actions, actionJsonObject);
                }
            }
        }

        // Bound from the tree serialized after all edits, so the added members become part of
        // McqResponse.
        if (response != null) {
            parsedResponse = gson.fromJson(response.toString(), McqResponse.class);
        }
    }
}
