/*
 * Opens full screen with a close button and fills its container with one view built from the
 * intent extras. onCreate reads the type and hands the matching extras to one show method, which
 * builds the view and adds it to the container. Graph and table views are built by helpers that
 * popup rows reuse, so a table or graph row inside a popup looks like the full-screen one. A
 * missing intent, type or payload leaves the container empty rather than failing.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseAssessmentActivity;
import com.dratetia.assessment.common.widget.TimeLineView;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.AssessmentTextRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one piece of question content full screen, chosen by the "type" extra:
 * "graph" (the graph JSON in "popup_data"), "table" (a TableData in "popup_data"), "timeline"
 * (a bundle with "Timelinedata" in "popup_data"), "type_popup" (the rows of a popup, "popup_item"
 * and "popup_data_list") and "type_web_link" (the page at "web_url"). Any other type shows an
 * empty screen that the close button leaves.
 */
public class FullScreenModalActivity extends BaseAssessmentActivity {

    /**
     * Set in onCreate before any show method runs; every content view is added to it filling its
     * whole area.
     */
    private FrameLayout container;

    /**
     * The up button shows a close icon; onOptionsItemSelected makes it finish the activity.
     */
    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_medias);
        setupToolbar();
        container = findViewById(R.id.container);

        Intent intent = getIntent();
        // A missing intent is treated like a missing type: the screen stays empty.
        String type = intent != null ? intent.getStringExtra("type") : null;
        if (type == null) {
            return;
        }
        switch (type) {
            case "graph":
                showGraph(intent.getStringExtra("popup_data"));
                break;
            case "table":
                // Read as a plain Parcelable; showTable checks its class before using it.
                showTable(intent.getParcelableExtra("popup_data"));
                break;
            case "timeline":
                // The timeline rows sit in a nested bundle under "Timelinedata"; a missing bundle
                // passes null on.
                Bundle bundle = intent.getBundleExtra("popup_data");
                showTimeline(bundle != null ? bundle.getSerializable("Timelinedata") : null);
                break;
            case "type_popup":
                // The popup item may be null; its rows arrive as a separate list.
                PopupItem popupItem = intent.getParcelableExtra("popup_item");
                List<TextData> rows = intent.getParcelableArrayListExtra("popup_data_list");
                showPopup(popupItem, rows);
                break;
            case "type_web_link":
                showWebPage(intent.getStringExtra("web_url"));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showGraph(String graphJson) {
        // Null or empty JSON adds no view.
        if (TextUtils.isEmpty(graphJson)) {
            return;
        }
        container.addView(createGraphView(graphJson), matchParent());
    }

    /**
     * The JSON is wrapped in a MediaItem of type "figure" and loaded into a new GraphView.
     */
    private View createGraphView(String graphJson) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setSource(graphJson);
        mediaItem.setType("figure");
        GraphView graphView = new GraphView(this, null);
        graphView.loadMediaItem(mediaItem, false);
        return graphView;
    }

    private void showTable(Object tableData) {
        if (tableData instanceof TableData) {
            container.addView(createTableView((TableData) tableData), matchParent());
        }
    }

    private View createTableView(TableData tableData) {
        AssessmentTableView tableView = new AssessmentTableView(this);
        // Copies the table's mapper into a new map, so keys added or removed by the table view do
        // not reach the TableData's own map; a null mapper becomes an empty map.
        HashMap<String, com.dratetia.assessment.tdxassessment.response.InteractionData> dataMapper =
                tableData.getDataMapper() != null ? new HashMap<>(tableData.getDataMapper()) : new HashMap<>();
        tableView.setTableData(tableData, dataMapper);
        // The full-screen table is read-only.
        tableView.setInteractive(false);
        return tableView;
    }

    private void showTimeline(Serializable data) {
        // Anything but an object array, null included, leaves the screen empty.
        if (!(data instanceof Object[])) {
            return;
        }
        Object[] rows = (Object[]) data;
        String[][] values = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Each element is taken as one row of strings for the TimeLineView.
            values[i] = (String[]) rows[i];
        }
        TimeLineView timeLineView = new TimeLineView(this, null);
        timeLineView.setData(values);
        container.addView(timeLineView, matchParent());
    }

    private void showPopup(PopupItem popupItem, List<TextData> rows) {
        // The toolbar title changes only when the popup has a non-empty title.
        if (popupItem != null && !TextUtils.isEmpty(popupItem.getTitle())) {
            setToolbarTitle(popupItem.getTitle());
        }
        ScrollView scrollView = new ScrollView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // The column wraps its height, so the ScrollView scrolls once the rows are taller than the
        // screen.
        scrollView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A null row list gives an empty scroll view.
        if (rows != null) {
            for (TextData row : rows) {
                View rowView = createRowView(row);
                if (rowView != null) {
                    column.addView(rowView);
                }
            }
        }
        container.addView(scrollView, matchParent());
    }

    /**
     * Returns null for a row that has nothing to show, and showPopup skips it.
     */
    private View createRowView(TextData row) {
        String type = row.getType();
        // Table and accountTable rows need table data; xygraph rows need graph data; every other
        // type needs non-empty data text.
        if ("table".equalsIgnoreCase(type) || "accountTable".equalsIgnoreCase(type)) {
            return row.getTableData() != null ? createTableView(row.getTableData()) : null;
        }
        if ("xygraph".equalsIgnoreCase(type)) {
            return !TextUtils.isEmpty(row.getData()) ? createGraphView(row.getData()) : null;
        }
        if (TextUtils.isEmpty(row.getData())) {
            return null;
        }
        TextView textView = new TextView(this);
        int colorRes = ContentSpanHelper.getPrimaryTextColorRes();
        // eqlabel rows go through the renderer in the primary text colour; other text rows are
        // parsed as HTML.
        if ("eqlabel".equalsIgnoreCase(type)) {
            AssessmentTextRenderer.getInstance().setHtmlText(textView, row.getData(), colorRes);
        } else {
            textView.setText(AppUtils.fromHtml(row.getData()));
        }
        return textView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebView webView = new WebView(this);
        // JavaScript is on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows open inside this WebView instead of an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        container.addView(webView, matchParent());
    }

    /**
     * Fresh params for each added view, filling the container both ways.
     */
    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
