/*
 * Prepares a raw assessment response for display and turns it into an McqResponse. parse walks
 * every action's display items, including those nested in popup steps, choice options, table cells
 * and feedback messages, and edits the JSON in place. Graph-type items get a "graphJson" copy of
 * themselves and are stored by id, and sdgraph or xycursor items get the stored graph put into
 * their config. The edited tree is then deserialized, and the title comes from a layout action or
 * the caller's fallback. One shared instance holds the response, the result and the graph map,
 * which keeps entries across parse calls until clearGraphMap.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil;

import android.text.TextUtils;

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
     * Reads DisplayItem JSON through ConfigAdapter, so the display configs seen below come from
     * that adapter.
     */
    private Gson gson;
    /**
     * Graph items keyed by their config id. Each value is the live JsonObject from the response
     * tree, not a copy, so it already carries its "graphJson" property when it is later put into
     * an sdgraph or cursor config.
     */
    private HashMap<String ,JsonObject> xyGraphMap = new HashMap<>();

    /**
     * Single instance returned by getInstance; every caller shares its fields, so each parse
     * overwrites the previous response and result.
     */
    private static final TdxParser feedbackParser = new TdxParser();

    /**
     * Set by parse and read by parseGraphItems, which edits it in place during the walk.
     */
    private JsonElement response;

    /**
     * Built at the end of parseGraphItems and then given its title by parseTitle.
     */
    private McqResponse parsedResponse;



    private TdxParser() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DisplayItem.class, new ConfigAdapter());
        gson = gsonBuilder.create();
    }

    public static TdxParser getInstance() {
        return feedbackParser;
    }

    /**
     * Order matters: parseGraphItems must run first because it both edits the JSON and builds
     * parsedResponse, which parseTitle then updates. A later parse replaces the field but not an
     * object already returned to a caller.
     */
    public McqResponse parse(JsonElement response, String questionTitle){
        this.response = response;
        parseGraphItems();
        parseTitle(questionTitle);
        return this.parsedResponse;
    }

    /**
     * Sends every display item inside each choice of config.choices to addGraphJson, so graphs
     * shown inside answer options are prepared too. Items missing config, choices or displayItems
     * are skipped.
     */
    private void parseChoices(JsonElement display, JsonArray actions){
        JsonObject config = display.getAsJsonObject().getAsJsonObject("config");
        if(config != null){
            JsonArray choices = config.getAsJsonArray("choices");
            if(choices != null && choices.size() > 0){
                for (int j = 0; j < choices.size(); j++) {
                    JsonObject choice = choices.get(j).getAsJsonObject();
                    if(choice != null){
                        JsonArray choicesDisplayItems = choice.getAsJsonArray("displayItems");
                        if(choicesDisplayItems != null && choicesDisplayItems.size() > 0){
                            for (JsonElement step : choicesDisplayItems) {
                                addGraphJson(step, actions);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk as parseChoices but over a popup's config.steps, so graphs inside popup steps get
     * their graphJson before the popup item itself is processed.
     */
    private void parseSteps(JsonElement display, JsonArray actions){
        JsonObject config = display.getAsJsonObject().getAsJsonObject("config");
        if(config != null){
            JsonArray steps = config.getAsJsonArray("steps");
            if(steps != null && steps.size() > 0){
                for (int j = 0; j < steps.size(); j++) {
                    JsonObject step = steps.get(j).getAsJsonObject();
                    if(step != null){
                        JsonArray stepsDisplayItems = step.getAsJsonArray("displayItems");
                        if(stepsDisplayItems != null && stepsDisplayItems.size() > 0){
                            for (JsonElement stepDisplayItem : stepsDisplayItems) {
                                addGraphJson(stepDisplayItem, actions);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * For each action, popups, choice interactions and tables are first walked for nested items,
     * then the item itself goes to addGraphJson. Commands with feedback messages are handled
     * afterwards, even for actions without displayItems. A graph must be met earlier in this
     * order, or be left in the map by an earlier parse, to be attached to a cursor or sdgraph that
     * refers to it.
     */
    public void parseGraphItems(){
        JsonObject mcqResponse = this.response.getAsJsonObject();
        if(mcqResponse != null){
            JsonArray actions = mcqResponse.getAsJsonArray("actions");
            if(actions != null && actions.size() > 0){
                for (int i = 0; i < actions.size(); i++) {
                    JsonObject action = actions.get(i).getAsJsonObject();
                    if(action != null){
                        JsonArray displayItems = action.getAsJsonArray("displayItems");
                        if(displayItems != null && displayItems.size() > 0){
                            for (JsonElement item : displayItems) {
                                if(item != null) {
                                    // Deserialized only to read the type; the JSON element, not
                                    // this object, is what later steps change.
                                    DisplayItem displayItem = gson.fromJson(item.getAsJsonObject().toString(), DisplayItem.class);
                                    if( displayItem != null ) {
                                        String type = displayItem.getType();
                                        if("popup".equalsIgnoreCase(type)){
                                            parseSteps(item,actions);
                                        }else if("choiceInteraction".equalsIgnoreCase(type)){
                                            parseChoices(item, actions);
                                        } else if("table".equalsIgnoreCase(displayItem.getType())){
                                            parseTableDisplayItems(item, actions);
                                        }
                                        // Runs for every item, including popups, choices and
                                        // tables whose children were just walked; addGraphJson
                                        // ignores types outside its lists.
                                        addGraphJson(item, actions);
                                    }
                                }
                            }
                        }
                        extractWebComponentInFeedback(gson, actions, action);
                    }
                }
            }
        }
        // Deserialized from the edited tree, so the graphJson strings and embedded graphs added
        // above appear in the result.
        this.parsedResponse = gson.fromJson(mcqResponse.toString(), McqResponse.class);
    }

    /**
     * xygraph, figure, barchart and piechart items store their own JSON text under "graphJson" and
     * are kept in xyGraphMap by config id. sdgraph items, and xycursor items with a non-empty
     * config id, look up the graph id that their updateControl action names. If that graph is in
     * the map, its object is added as config.graph before the item's own graphJson is written.
     * Other types are left unchanged.
     */
    private void addGraphJson(JsonElement item, JsonArray actions) {
        DisplayItem displayItem = gson.fromJson(item.getAsJsonObject().toString(), DisplayItem.class);
        String type = displayItem.getType();
        Config config = displayItem.getDisplayConfig();
        if( "xygraph".equalsIgnoreCase(type) || "figure".equalsIgnoreCase(type)
                || "barchart".equalsIgnoreCase(type) || "piechart".equalsIgnoreCase(type) ){
            // The string is taken before the property is added, so graphJson never contains
            // itself.
            item.getAsJsonObject().addProperty("graphJson", item.toString());
            xyGraphMap.put(config.getId(), item.getAsJsonObject());
        } else if("sdgraph".equalsIgnoreCase(type)
                || ("xycursor".equalsIgnoreCase(type) && (config != null && !TextUtils.isEmpty(config.getId())))){
            // Example: a cursor with config id "c1" and an action {action:"updateControl",
            // clientId:"C1", commands:[{command:"attach", args:{graphId:"g7"}}]} gets "g7". If
            // "g7" is in the map, that graph object is put into this cursor's config as "graph".
            String graphId = getCorrespondingXyGraphId(actions, config.getId());
            JsonObject sdGraphConfig = item.getAsJsonObject().get("config").getAsJsonObject();
            if(!TextUtils.isEmpty(graphId) && xyGraphMap.containsKey(graphId)) {
                if(xyGraphMap.get(graphId) != null){
                    sdGraphConfig.add("graph", xyGraphMap.get(graphId));
                }
            }
            // Written after the graph is added, so this graphJson includes the embedded graph
            // together with that graph's own graphJson.
            item.getAsJsonObject().addProperty("graphJson", item.toString());
        }
    }

    /**
     * Scans all actions for an updateControl action whose clientId matches the given id, ignoring
     * case, and whose first command is setup or attach with a non-empty graphId. There is no early
     * exit, so when several actions match, the last one's graph id wins; null means no match.
     */
    private String getCorrespondingXyGraphId(JsonArray actions, String xycursorclientId) {
        String graphId = null;
        if(actions != null && actions.size() > 0){
            for (int i = 0; i < actions.size(); i++) {
                // Each action is deserialized to Actions only to read its action name, clientId
                // and commands.
                Actions updateControlAction = gson.fromJson(actions.get(i).getAsJsonObject(), Actions.class);
                if(updateControlAction != null){
                    if("updatecontrol".equalsIgnoreCase(updateControlAction.getAction()) && !TextUtils.isEmpty(updateControlAction.getClientId())) {
                        if (xycursorclientId.equalsIgnoreCase(updateControlAction.getClientId())) {
                            Commands[] commands = updateControlAction.getCommands();
                            if (commands != null && commands.length > 0) {
                                // Only the first command of a matching action is checked; later
                                // commands are ignored.
                                Commands command = commands[0];
                                if (command != null ) {
                                    String action = command.getCommand();
                                    if (action != null && ("setup".equalsIgnoreCase(action) || "attach".equalsIgnoreCase(action))) {
                                        Args args = command.getArgs();
                                        if (args != null && !TextUtils.isEmpty(args.getGraphId()) ) {
                                            graphId = args.getGraphId();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return graphId;
    }

    /**
     * Keeps the layout action's title when it is non-empty; a null or empty one falls back to the
     * title passed in.
     */
    private void parseTitle(String questionTitle){
        String mcqTitle = getQuestionTitle();
        this.parsedResponse.setQuestionTitle(TextUtils.isEmpty(mcqTitle) ? questionTitle : mcqTitle);

    }

    /**
     * Returns the title of the first layout action, matched ignoring case, whose title is
     * non-null. Returns null when nothing has been parsed or no such action exists. An empty title
     * still counts as found here.
     */
    public String getQuestionTitle(){
        if(parsedResponse != null) {
            Actions[] actions = this.parsedResponse.getActions();
            if(actions != null && actions.length > 0) {
                for (Actions action : actions) {
                    if("layout".equalsIgnoreCase(action.getAction())){
                        if(action.getTitle() != null)
                            return action.getTitle();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks config.rows[].cells[].displayItems of a table and sends each item to addGraphJson, so
     * graphs placed in table cells are prepared. A table inside a cell is only passed to
     * addGraphJson and is not walked again.
     */
    private void parseTableDisplayItems(JsonElement item, JsonArray actions) {
        JsonObject tableConfig = item.getAsJsonObject().getAsJsonObject("config");
        if(tableConfig != null){
            JsonArray rows = tableConfig.getAsJsonArray("rows");
            if(rows != null && rows.size() > 0){
                for (JsonElement row : rows) {
                    if(row != null){
                        JsonArray cells = row.getAsJsonObject().getAsJsonArray("cells");
                        if(cells != null && cells.size() > 0){
                            for (JsonElement aCell : cells) {
                                if(aCell != null) {
                                    JsonArray displayItems = aCell.getAsJsonObject().getAsJsonArray("displayItems");
                                    if(displayItems != null && displayItems.size() > 0){
                                        for (JsonElement elem : displayItems) {
                                            if(elem != null){
                                                // Deserialized only as a check; addGraphJson
                                                // deserializes the element again itself.
                                                DisplayItem aDisplayItem = gson.fromJson(elem.getAsJsonObject().toString(), DisplayItem.class);
                                                if (aDisplayItem != null){
                                                    addGraphJson(elem, actions);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Empties the shared map so graphs from earlier parses can no longer be attached to cursors or
     * sdgraphs.
     */
    public void clearGraphMap(){
        if(xyGraphMap != null){
            xyGraphMap.clear();
        }
    }

    /**
     * Looks in each command's args.feedbackMessage.displayItems. Table items are walked cell by
     * cell, while every other item goes straight to addGraphJson, so a feedback table itself never
     * gets graphJson.
     */
    private void extractWebComponentInFeedback(Gson gson, JsonArray actions, JsonObject action) {
        JsonArray commands = action.getAsJsonArray("commands");
        if(commands != null && commands.size() > 0) {
            for (JsonElement command : commands) {
                if (command != null) {
                    JsonObject commandArgs = command.getAsJsonObject().getAsJsonObject("args");
                    if (commandArgs != null) {
                        JsonObject feedbackMessage = commandArgs.getAsJsonObject("feedbackMessage");
                        if (feedbackMessage != null) {
                            JsonArray displayItems = feedbackMessage.getAsJsonArray("displayItems");
                            if (displayItems != null && displayItems.size() > 0) {
                                for (JsonElement item : displayItems) {
                                    if (item != null) {
                                        DisplayItem displayItem = gson.fromJson(item.getAsJsonObject().toString(), DisplayItem.class);
                                        if (displayItem != null) {
                                            if ("table".equalsIgnoreCase(displayItem.getType())) {
                                                parseTableDisplayItems(item, actions);
                                            }else {
                                                addGraphJson(item, actions);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
