/*
 * Builds a toolbar, a hidden progress bar, scrollable category tabs and a scrolling event column
 * in onCreate. Callers register a TimelineListener and hand over data through showTimeline. That
 * method stores the timeline and creates one unselected tab per category, then draws category 0
 * directly. Later tab selections redraw the column through showCategory and report the position.
 * The timeline and listener fields are shared by these paths. showTimelineContent and hideProgress
 * swap the progress bar and the event list.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.aquila.basics.callback.TimelineListener;
import com.dratetia.aquila.basics.timeline.data.Category;
import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.basics.timeline.data.TimePeriod;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base timeline screen: one tab per category of the timeline and, under it, the events of the
 * selected category. Tab changes, scrolling and taps on events go to the listener.
 */
public abstract class TimelineActivity2 extends AppCompatActivity {

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private TabLayout tabs;
    private ScrollView scrollView;
    private LinearLayout eventContainer;
    /**
     * Set by showTimeline and read by showCategory; null leaves the event list empty.
     */
    private Timeline timeline;
    /**
     * May be null; every callback checks it first.
     */
    private TimelineListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(this);
        // Starts hidden; showTimelineContent shows it.
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tabs = new TabLayout(this);
        // Scrollable mode lets many categories sit side by side instead of shrinking each tab.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView = new ScrollView(this);
        eventContainer = new LinearLayout(this);
        eventContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(eventContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the event list fill the rest of the screen.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Redraws the events first, then reports the new position.
                showCategory(tab.getPosition());
                if (listener != null) {
                    listener.onPositionChanged(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Scroll-changed listeners on the view tree observer fire for scrolling anywhere in the
        // window's view tree, not just this scroll view.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (listener != null) {
                listener.onScrollChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setListener(TimelineListener listener) {
        this.listener = listener;
    }

    /** Shows the timeline: its title, a tab per category and the first category's events. */
    public void showTimeline(Timeline timeline) {
        this.timeline = timeline;
        // Runs before the null check, so a null timeline still shows the empty event list instead
        // of the progress bar.
        hideProgress();
        if (timeline == null) {
            return;
        }
        // The activity's title, which the action bar shows, also when the timeline is shown during onCreate.
        setTitle(TextUtils.isEmpty(timeline.title()) ? "" : timeline.title());
        // Clears old tabs so a repeated call replaces them instead of adding more.
        tabs.removeAllTabs();
        List<Category> categories = timeline.categories();
        if (categories != null) {
            for (Category category : categories) {
                // Adding with false selects nothing, so the listener is not told about the first
                // category; showCategory(0) below draws it instead.
                tabs.addTab(tabs.newTab().setText(category.title), false);
            }
        }
        // With no categories, index 0 fails the range check in showCategory and the list stays
        // empty.
        showCategory(0);
    }

    /** Shows the progress bar until the timeline is loaded. */
    public void showTimelineContent() {
        progressBar.setVisibility(View.VISIBLE);
        // The events stay hidden until hideProgress or showTimeline shows them again.
        scrollView.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private void showCategory(int index) {
        // Cleared first, so each early return below leaves an empty list rather than the previous
        // category's events.
        eventContainer.removeAllViews();
        // Returns unless index is at least 0 and below timeline.size().
        if (timeline == null || timeline.categories() == null || index < 0 || index >= timeline.size()) {
            return;
        }
        Category category = timeline.categories().get(index);
        if (category.periods() == null) {
            return;
        }
        // A category's events are those of its time periods, in order.
        List<Event> events = new ArrayList<>();
        // Periods with a null event list are skipped. For example, periods [a, b], null, [c] give
        // events a, b, c.
        for (TimePeriod period : category.periods()) {
            if (period.events() != null) {
                events.addAll(period.events());
            }
        }
        for (Event event : events) {
            // One plain text row per event, showing only its title.
            TextView eventView = new TextView(this);
            eventView.setText(event.title);
            eventView.setOnClickListener(v -> {
                if (listener != null) {
                    // Passes the tapped row and its event; the middle argument is always null
                    // here.
                    listener.onEventClicked(v, null, event);
                }
            });
            eventContainer.addView(eventView);
        }
    }
}
