/*
 * A WebView that loads a graph page from the environment's configured URL and talks to it through
 * a JavaScript bridge. loadMediaItem stores the item and preview flag, then loads the page. The
 * page calls postMessage with JSON messages whose "type" decides the response: on ready, graph
 * data is posted back into the page; on size, the view is rescaled and the load listener is told;
 * dialog and command messages go to the data listener. Native-to-page calls are run as script on
 * the UI thread, since bridge callbacks arrive on a separate thread.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.contract2.StringSink;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.aries.keyside.ViewCapture;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphView extends WebView {

    private static final String TAG = GraphView.class.getSimpleName();
    /**
     * Last size from onSizeChanged, which resizeGraph reads; resizeGraph may also overwrite width
     * with a scaled value, and that value holds until the next size change.
     */
    private int width;
    private int height;
    /**
     * Set through setMediaCard; when true, resizeGraph skips the width-based branch and always
     * fits by height.
     */
    private boolean isMediaCard;

    private GraphLoadedListener graphLoadedListener;

    private GraphDataLoadedListener graphDataLoadedListener;

    public interface GraphLoadedListener{
        void onGraphLoaded(boolean isLoaded);
    }

    public interface GraphDataLoadedListener {
        void onExecuteCommand(String command);
        void onNativeDialogRequested(String message);
    }

    public void setOnGraphCompletionListener(StringSink stringSink) {
    }

    public void setOnGraphDataLoadedListener(GraphDataLoadedListener graphDataLoadedListener) {
        this.graphDataLoadedListener = graphDataLoadedListener;
    }

    public void setOnGraphLoadedListener(GraphLoadedListener graphLoadedListener){
        this.graphLoadedListener = graphLoadedListener;
    }

    private boolean isPreview;
    private MediaItem mediaItem;

    public GraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        getSettings().setJavaScriptEnabled(true);
        // Registered in the constructor, before loadMediaItem loads the page, because an added
        // interface only becomes visible to the page after a load; postMessage is the one bridged
        // method.
        addJavascriptInterface(this, "DratetiaJsInterface");
    }

    public void loadMediaItem(MediaItem mediaItem, Boolean isPreview) {
        // Stored before loading because the page's later "Tdxready" message reads both fields from
        // the bridge thread.
        this.isPreview = isPreview;
        this.mediaItem = mediaItem;
        String sdGraphJsUrl = AssessmentSdk.getInstance().getEnvironmentConfig().getSdGraphUrl();
        loadUrl(sdGraphJsUrl);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        width = w;
        height = h;
    }

    @JavascriptInterface
    public void postMessage(final String result) {
        if (TextUtils.isEmpty(result)) {
            DebugLog.logError(TAG, "Received JSON value from Sd Graph is NULL/Invalid: ");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                String type = json.getString("type");
                switch (type) {
                    // With no item or an empty source, listeners are told the load failed and
                    // nothing is sent to the page.
                    case "Tdxready":
                        if (mediaItem != null) {
                            String source = mediaItem.getSource();
                            if (!TextUtils.isEmpty(source)) {
                                // The type check ignores case; only non-preview "sdgraph" items
                                // are reduced to their config.graph object, and every other item
                                // sends its whole source.
                                if ("sdgraph".equalsIgnoreCase(mediaItem.getType()) && !isPreview) {
                                    parseGraphJson(source);
                                } else {
                                    postGraphMessage(source);
                                }
                            } else {
                                notifyGraphLoadFailed();
                            }
                        } else {
                            notifyGraphLoadFailed();
                        }
                        break;
                    case "Tdxsize":
                        // The box's w and h arrive as strings and are parsed to ints here, off the
                        // UI thread.
                        JSONObject box = json.getJSONObject("box");
                        String width = box.getString("w");
                        String height = box.getString("h");
                        final int w = Integer.parseInt(width);
                        final int h = Integer.parseInt(height);
                        // If no Activity is found, neither the resize nor the loaded callback
                        // happens.
                        Activity activity = ContentSpanHelper.scanForActivity(getContext());
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                // Previews keep their current size but still report a successful
                                // load.
                                if (!isPreview) {
                                    resizeGraph(w, h);
                                }
                                if (graphLoadedListener != null) {
                                    graphLoadedListener.onGraphLoaded(true);
                                }
                            });
                        }
                        break;
                    case "TdxnativeDialog" :
                        if(graphDataLoadedListener != null) {
                            // The listener receives the whole raw message string, not the parsed
                            // object.
                            graphDataLoadedListener.onNativeDialogRequested(result);
                        }
                        break;
                    case "TdxexecuteCommand" :
                        if(graphDataLoadedListener != null) {
                            graphDataLoadedListener.onExecuteCommand(result);
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing "type" or "box" key ends here: the error is only
                // logged and no listener is notified.
                DebugLog.logError(TAG, "Received Invalid JSON values from Sd Graph: " + e.toString());
            }
        }
    }

    public void sendNativeResponse(String response) {
        // The response is spliced in as a raw script expression, so callers must pass valid
        // JavaScript such as JSON object text.
        injectJavascript("window.receiveNativeResponse(" + response + ")");
    }


    private void parseGraphJson(String json) {
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(json);
        try {
            if (rootElement != null) {
                if(rootElement.isJsonObject()) {
                    JsonObject rootObject = rootElement.getAsJsonObject();
                    if (rootObject != null) {
                        // A missing "config" or "graph" key, or one that is not an object, throws
                        // inside the try and is reported through notifyGraphLoadFailed.
                        JsonObject configObject = rootObject.get("config").getAsJsonObject();
                        if (configObject != null) {
                            JsonElement graphElement = configObject.get("graph").getAsJsonObject();
                            if (graphElement != null) {
                                String data = graphElement.toString();
                                postGraphMessage(data);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logError(TAG, "Exception occurred during getting XY graph json: " + e.toString());
            notifyGraphLoadFailed();
        }
    }

    private String getFormattedDeletionTime() {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date now = new Date(calendar.getTimeInMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd yyyy HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(now);
    }

    private void postGraphMessage(final String data) {

        // JsonPrimitive turns data into a quoted, escaped string literal, so {"a":1} becomes
        // "{\"a\":1}"; the page parses and re-stringifies it, then posts it to any origin.
        final String webviewCommand = "window.postMessage(JSON.stringify(JSON.parse("
                + new JsonPrimitive(data).toString() + ")), '*')";
        Activity activity = ContentSpanHelper.scanForActivity(getContext());
        activity.runOnUiThread(() -> evaluateJavascript(webviewCommand, null));
    }

    private void resizeGraph(int w, int h) {
        // Example: with width 1000 and w 500, width becomes 800, the ratio is 1.6, the initial
        // scale is 160 percent and the layout is 800 wide by h*1.6 high.
        if (!isMediaCard) {
            if (w < width) { // Resize standalone image only if TDX box width is lower than screen width
                int scaledWidth;
                if (width > 0) {
                    scaledWidth = (int) (width - 0.2f * width);
                } else {
                    scaledWidth = width;
                }
                // Overwrites the stored width, so a later call without a size change starts from
                // the reduced value.
                width = scaledWidth;
                float scalingRatio = width / (float) w;
                int percent = (int) (scalingRatio * 100.0);
                setInitialScale(percent);
                int scaledHeight = (int) (h * scalingRatio);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = (int) (w * scalingRatio);
                layoutParams.height = scaledHeight;
                return;
            }
        }
        // Example: with height 600 and h 300, s is 2, the initial scale is 160 percent (80% of s),
        // and the layout uses the full s, giving w*2 by 600.
        Double s = height / (double) h;
        Double fitRatio = s - (0.2 * s);
        Double scaledWidth = w * s;
        Double scaledHeight = h * s;
        Double fitPercentage = fitRatio * 100;
        // If the height-fitted width reaches the view width, nothing is changed at all.
        if (scaledWidth < width) { // wouldn't allow to scale wider than screen
            setInitialScale(fitPercentage.intValue());
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = scaledWidth.intValue();
            layoutParams.height = scaledHeight.intValue();
            setMinimumWidth(scaledWidth.intValue());
        }
    }

    // Called from the page's bridge thread, so the WebView is reached on the UI thread.
    private void notifyGraphLoadFailed() {
        post(() -> {
            stopLoading();
            if (graphLoadedListener != null) {
                graphLoadedListener.onGraphLoaded(false);
            }
        });
    }

    public void setInputData(String inputData) {
        // Empty input is ignored; otherwise the text is passed to the page as a raw script
        // argument.
        if (!TextUtils.isEmpty(inputData)) {
            String script = "window.setInputData(" + inputData + ")";
            injectJavascript(script);
        }
    }

    public void setMediaCard(boolean mediaCard) {
        isMediaCard = mediaCard;
    }

    /**
     * Not called by the constructor, so the owner applies it. Zoom works by gesture with on-screen
     * controls hidden, and a plain WebViewClient keeps page navigation inside this view.
     */
    public void configureWebView(){
        WebSettings settings = this.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(true);
        this.setWebViewClient(new WebViewClient());
    }

    // Evaluates the given javascript in the webview on the UI thread.
    protected void injectJavascript(String javascript) {
        if (TextUtils.isEmpty(javascript)) {
            return;
        }

        DebugLog.logDebug(TAG, "injectJavascriptOnWebView: " + javascript);
        // Finds the Activity through a different helper than the rest of the class; with none
        // found, the script is dropped without a log.
        Activity activity = ViewCapture.findActivity(getContext());
        if (activity != null) {
            activity.runOnUiThread(() -> evaluateJavascript(javascript, null));
        }
    }
}
