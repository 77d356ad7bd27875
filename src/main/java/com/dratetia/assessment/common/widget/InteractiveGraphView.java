/*
 * Hosts a graph web page in a WebView and exchanges JSON with it. Native code writes to the page
 * through window.postMessage, window.setInputData and window.receiveNativeResponse, and the page
 * calls back into postMessage through the DratetiaJsInterface bridge. The expected order is
 * loadGraph or loadInteractiveGraph, which stores the data and loads the graph URL, then a
 * Tdxready message that triggers sending the stored config, then Tdxsize, which scales
 * non-interactive graphs and reports success. The page can also ask for a delete confirmation or a
 * choice list, and the answers are built here and injected back. Bridge calls arrive off the UI
 * thread, so all WebView and dialog work is moved to it.
 */
package com.dratetia.assessment.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.common.widget.choices.ChoicesDataMapper;
import com.dratetia.assessment.common.widget.model.ChoicesData;
import com.dratetia.assessment.common.widget.model.DeleteInfo;
import com.dratetia.assessment.common.widget.model.LabelInfo;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.contract2.StringSink;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.ThemeSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView that hosts a graph page and talks to it through the "DratetiaJsInterface" bridge and
 * window.postMessage, relaying native dialogs back to the page.
 */
public class InteractiveGraphView extends WebView {

    public interface OnGraphLoadedListener {
        void onGraphLoaded(boolean success);
    }

    /**
     * Package-private so the delete dialog listeners log under the same tag.
     */
    static final String logTag = InteractiveGraphView.class.getSimpleName();

    /**
     * Set only by loadInteractiveGraph and never cleared here. It decides whether the full config
     * or just its graph part is sent, and whether the view is scaled to fit.
     */
    private boolean interactive;
    /**
     * Package-private so DeleteAlertTask can raise it and DeleteDismissListener can clear it; it
     * keeps delete dialogs from stacking.
     */
    boolean dialogShowing;

    /**
     * Config passed to loadGraph and held until the page reports Tdxready.
     */
    private String graphData;
    /**
     * A value of -1 makes Tdxready report a load failure; type 20 also changes how setInputData
     * formats its JSON.
     */
    private int graphType;

    /**
     * Latest size from onSizeChanged, read by scaleToFit when the page reports its graph box.
     */
    private int viewWidth;
    private int viewHeight;

    private OnGraphLoadedListener loadedListener;

    /**
     * Receives the page's getInputData() result in requestInputData.
     */
    private StringSink completionListener;

    public InteractiveGraphView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractiveGraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bridge is installed in the constructor so it exists before any page is loaded; a
        // WebView only exposes interfaces added before the page loads.
        setupJsBridge();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupJsBridge() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Makes this view's @JavascriptInterface method, postMessage, callable from page scripts
        // as window.DratetiaJsInterface.postMessage.
        addJavascriptInterface(InteractiveGraphView.this, "DratetiaJsInterface");
    }

    /**
     * Adds a noninteractive flag, the inverse of interactive, to a top-level JSON object. For
     * example, {"a":1} on a non-interactive view becomes {"a":1,"noninteractive":true}. A value
     * that is not an object, such as an array, is returned unchanged.
     */
    private String withNonInteractive(String json) {
        JsonElement jsonElement = new JsonParser().parse(json);

        if ((jsonElement != null) && jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            jsonObject.addProperty("noninteractive", !interactive);
            json = jsonObject.toString();
        }

        return json;
    }

    /**
     * Maps the page message onto DeleteInfo with Gson and shows the confirmation only when it has
     * a data section, since the title and message are read from it.
     */
    private void handleDelete(JSONObject jsonObject) throws JSONException {
        DeleteInfo deleteInfo = new Gson().fromJson(jsonObject.toString(), DeleteInfo.class);
        if (deleteInfo != null && deleteInfo.getData() != null) {
            showDeleteConfirmation(deleteInfo);
        }
    }

    /**
     * Returns the current instant in the pattern dd yyyy HH:mm:ss. The Calendar only supplies the
     * instant; the GMT output comes from the formatter's own time zone setting.
     */
    private String getFormattedDeletionTime() {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date date = new Date(instance.getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd yyyy HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * Builds the reply to a TdxnativeSelect request: the request id, type nativeSelectResponse, a
     * time stamp, and data.selectedIndex set to the position the user picked.
     */
    private JSONObject buildSelectResponse(LabelInfo info, int which) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", info.getId());
            jsonObject.put("type", "nativeSelectResponse");
            jsonObject.put("time", getFormattedDeletionTime());

            JSONObject innerJSON = new JSONObject();
            innerJSON.put("selectedIndex", which);

            jsonObject.put("data", innerJSON);
        } catch (JSONException e) {
            DebugLog.logError(logTag, "Exception occurred during deletion command JSON creation: " + e.toString());
        }

        return jsonObject;
    }

    /**
     * Sends the nested config.graph object when both levels exist. If graph is missing the config
     * object is sent, and if config is missing the whole object is sent; e.g.
     * {"config":{"graph":{"x":1}}} posts {"x":1}. A top-level value that is not an object posts
     * nothing. A config or graph that is not an object throws from getAsJsonObject and is reported
     * as a load failure.
     */
    private void sendXyGraphConfig(String data) {
        JsonParser parser = new JsonParser();
        JsonElement parsedObj = parser.parse(data);

        JsonObject jsonObject;

        try {
            jsonObject = parsedObj != null && parsedObj.isJsonObject() ? parsedObj.getAsJsonObject() : null;

            if (jsonObject != null && jsonObject.get("config") != null) {
                jsonObject = jsonObject.get("config").getAsJsonObject();

                if (jsonObject != null && jsonObject.get("graph") != null) {
                    jsonObject = jsonObject.get("graph").getAsJsonObject();
                }
            }

            if (jsonObject != null) {
                postToPage(jsonObject.toString());
            }
        } catch (Exception e) {
            DebugLog.logError(logTag, "Exception occurred during getting XY graph json: " + e.toString());
            notifyLoadFailed();
        }
    }

    /**
     * The data is pasted in as script text and turned into a string by JSON.stringify, so the page
     * receives a string message with target origin '*'. The data must therefore be a valid
     * JavaScript expression such as JSON.
     */
    private void postToPage(final String data) {
        final String code = "javascript:window.postMessage(JSON.stringify(" + data + "), '*')";
        ContentSpanHelper.scanForActivity(getContext()).runOnUiThread(() -> InteractiveGraphView.this.loadUrl(code));
    }

    /**
     * Scales the page so the graph box height fills the view height, then narrows the view to the
     * scaled width, but only when that width is below the view width. For example, a 600x400 box
     * in a 500x200 view gives scale 0.5 and width 300, which is below 500, so the initial scale is
     * 50% and the layout width is 300. A 1200x400 box gives width 600 and changes nothing.
     */
    private void scaleToFit(int graphGridBoxWidth, int graphGridBoxHeight) {
        Double newScaledWidth;
        Double percentageReduced;
        Double scale;

        scale = (Double.valueOf(viewHeight) / Double.valueOf(graphGridBoxHeight));

        newScaledWidth = Double.valueOf(graphGridBoxWidth) * scale;
        percentageReduced = scale * Double.valueOf(100.0f);

        if (newScaledWidth < viewWidth) {
            setInitialScale(percentageReduced.intValue());
            getLayoutParams().width = newScaledWidth.intValue();
        }
    }

    /**
     * Wraps the context in the current assessment theme and posts the dialog task to the view's
     * thread, because this is reached from the bridge thread.
     */
    private void showDeleteConfirmation(DeleteInfo info) {
        String title = info.getData().getTitle();
        String message = info.getData().getMessage();

        final String themeResId = ThemeSettings.INSTANCE.getCurrentTheme();
        final Context context = new ContextThemeWrapper(getContext(), ContentSpanHelper.getAssessmentsStyle(themeResId));
        post(new DeleteAlertTask(InteractiveGraphView.this, info, context, title, message));
    }

    /**
     * Maps the message onto LabelInfo and opens the choice list for it.
     */
    private void handleSelect(JSONObject jsonObject) throws JSONException {
        LabelInfo labelInfo = new Gson().fromJson(jsonObject.toString(), LabelInfo.class);
        if (labelInfo != null) {
            showChoices(labelInfo);
        }
    }

    /**
     * Shows the shared choice dialog at the preselected index from the mapped data, and answers
     * the page with a nativeSelectResponse holding the index the user picks. Nothing is shown when
     * the mapper returns null.
     */
    private void showChoices(final LabelInfo info) {
        final ChoicesData data = ChoicesDataMapper.getInstance().toChoicesData(info);

        if (data != null) {
            ChoiceDialog choiceDialog = ChoiceDialog.getInstance();
            choiceDialog.setContext(getContext());
            choiceDialog.createView(data);
            choiceDialog.showAt(data.getChoiceSelectIndex());
            choiceDialog.setListener(which -> {
                JSONObject jsonObject = buildSelectResponse(info, which);
                if (jsonObject != null) {
                    injectJavascript("window.receiveNativeResponse(" + jsonObject.toString() + ")");
                }
            });
        }
    }

    // Called from the page's bridge thread, so the WebView is reached on the UI thread.
    private void notifyLoadFailed() {
        // Stops the WebView's loading and reports false to the loaded listener, if one is set.
        post(() -> {
            InteractiveGraphView.this.stopLoading();
            if (loadedListener != null) {
                loadedListener.onGraphLoaded(false);
            }
        });
    }

    /**
     * Builds the reply to a delete dialog: id, type nativeDialogResponse, time, plus event.source
     * and data.values[0].id, both set to the button label lowercased in the English locale. For
     * example, a label "OK" gives {"source":"ok"} and values [{"id":"ok"}]. It is public so
     * DeleteClickListener can call it.
     */
    public JSONObject buildDialogResponse(DeleteInfo info, String label) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", info.getId());
            jsonObject.put("type", "nativeDialogResponse");
            jsonObject.put("time", getFormattedDeletionTime());

            JSONObject innerJSON = new JSONObject();
            innerJSON.put("source", label.toLowerCase(Locale.ENGLISH));

            jsonObject.put("event", innerJSON);

            JSONObject dataJSON = new JSONObject();
            JSONArray dataArray = new JSONArray();

            JSONObject eventDataJSON = new JSONObject();
            eventDataJSON.put("id", label.toLowerCase(Locale.ENGLISH));
            dataArray.put(eventDataJSON);

            dataJSON.put("values", dataArray);

            jsonObject.put("data", dataJSON);

        } catch (JSONException e) {
            DebugLog.logError(logTag, "Exception occurred during deletion command JSON creation: " + e.toString());
        }

        return jsonObject;
    }

    /**
     * Evaluates the script on the UI thread through the host activity found from the context.
     * Empty scripts are dropped, and nothing runs when no activity is found.
     */
    protected void injectJavascript(final String javascript) {

        if (TextUtils.isEmpty(javascript)) {
            return;
        }

        DebugLog.logDebug(logTag, "injectJavascriptOnWebView: " + javascript);
        Activity activity = ContentSpanHelper.scanForActivity(getContext());
        if (activity != null) {
            activity.runOnUiThread(() -> evaluateJavascript(javascript, null));
        }
    }

    /**
     * Only records the size; scaling waits until the page reports Tdxsize.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        int newWidth = w;
        int newHeight = h;

        viewWidth = newWidth;
        viewHeight = newHeight;
    }

    /**
     * Entry point for the page, run on the bridge thread. The message must be a JSON object with a
     * type field; unknown types are ignored, and malformed JSON or a missing type is logged and
     * dropped.
     */
    @JavascriptInterface
    public void postMessage(String message) {

        if (TextUtils.isEmpty(message)) {
            DebugLog.logError(logTag, "Received JSON value from Sd Graph is NULL/Invalid: ");
            return;
        }

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(message);
            String type = jsonObject.getString("type");
            String width;
            String height;

            switch (type) {

                // Tdxready means the page can take its config. With no stored data, or with type
                // -1, the load is reported as failed instead.
                case "Tdxready":
                    if (!TextUtils.isEmpty(graphData) && -1 != graphType) {
                        // graph types 5 and 20 send only the graph part of their config unless interactive
                        if (5 == graphType || 20 == graphType) {
                            if (interactive) {
                                postToPage(graphData);
                            } else {
                                sendXyGraphConfig(graphData);
                            }
                        } else {
                            postToPage(graphData);
                        }
                    } else {
                        notifyLoadFailed();
                    }
                    break;

                // Reads box.w and box.h as strings and parses them to ints, e.g.
                // {"box":{"w":"600","h":"400"}}.
                case "Tdxsize":
                    JSONObject box = jsonObject.getJSONObject("box");
                    width = box.getString("w");
                    height = box.getString("h");

                    final int iWidth = Integer.parseInt(width);
                    final int iHeight = Integer.parseInt(height);

                    // Scaling and the success callback touch the view, so they run on the UI
                    // thread. Success is reported only here, after the page has measured the
                    // graph.
                    ContentSpanHelper.scanForActivity(getContext()).runOnUiThread(() -> {
                        if (!interactive) {
                            scaleToFit(iWidth, iHeight);
                        }

                        if (loadedListener != null) {
                            loadedListener.onGraphLoaded(true);
                        }
                    });

                    break;

                // Skipped while a delete dialog is open, so repeated requests cannot stack
                // dialogs.
                case "TdxnativeDialog":
                    if (!dialogShowing) {
                        handleDelete(jsonObject);
                    }

                    break;

                case "TdxnativeSelect":
                    handleSelect(jsonObject);
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            DebugLog.logError(logTag, "Received Invalid JSON values from Sd Graph: " + e.toString());
        }
    }

    /**
     * Asks the page for its current input. On API 19 and later, the result arrives asynchronously
     * as a JSON-encoded string in the completion listener; the loadUrl path on older versions
     * returns nothing to it.
     */
    public void requestInputData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript("window.getInputData()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String returnValue) {
                    if (completionListener != null) {
                        completionListener.accept(returnValue);
                    }
                }
            });
        } else {
            loadUrl("javascript:window.getInputData()");
        }
    }

    /**
     * Stores the config and type for the Tdxready handshake, then loads the graph URL from the SDK
     * environment on the UI thread. Errors while starting the load are only logged.
     */
    public void loadGraph(final String gData, final int gType) {
        graphData = gData;
        graphType = gType;

        try {
            ContentSpanHelper.scanForActivity(getContext()).runOnUiThread(() -> InteractiveGraphView.this.loadUrl(AssessmentSdk.getInstance().getEnvironmentConfig().getGraphUrl()));
        } catch (Exception exc) {
            DebugLog.logError(logTag, exc.toString());
        }
    }

    /**
     * Sets the interactive flag before loading, so it is already in place when the page reports
     * Tdxready and Tdxsize.
     */
    public void loadInteractiveGraph(final String gData, final int gType) {
        interactive = true;
        loadGraph(gData, gType);

    }

    /**
     * Sends input to the page through window.setInputData; for type 20 the noninteractive flag is
     * added first, so loadGraph must have set the type already. Null or empty input sends nothing.
     */
    public void setInputData(final String json) {
        boolean hasData = !TextUtils.isEmpty(json);
        String formattedJson = json;

        if (hasData && 20 == graphType) {
            formattedJson = withNonInteractive(json);
        }

        if (hasData) {
            injectJavascript("window.setInputData(" + formattedJson + ")");
        }
    }

    public void setOnGraphCompletionListener(StringSink completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnGraphLoadedListener(OnGraphLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }
}
