/*
 * Base screen that shows an interactive graph with its input controls and logs usage events.
 * onCreate either builds two fragments, an input fragment placed in the container and an evaluator
 * fragment added by tag, or finds them again after recreation. onPostCreate asks the subclass for
 * a graph through loadGraph and shows it or a spinner. onGraphReady, the ReadyListener callback,
 * applies the graph's y range, binds it, starts the analytics session and logs an open event.
 * Subclasses supply loadGraph and logEvent; input changes and finish also log events carrying
 * graph metadata.
 */
package com.dratetia.aquila.basics.graph.screen;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Axis;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Variable;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.altair.sdk.base.BaseActivity;

public abstract class AbstractGraphActivity extends BaseActivity implements GraphWebFragment.ReadyListener, GraphInputFragment.VariableChangeListener {
    private GraphInputFragment inputFragment = null;
    private GraphEvaluator evaluator = null;
    protected FrameLayout graphContainer;
    protected Toolbar toolbar;
    protected ProgressBar progressBar;
    private Graph graph;
    /**
     * Set only in onGraphReady, so events logged before that carry null metadata.
     */
    private AnalyticsMetadata session;

    public AbstractGraphActivity() {
    }

    private void dispatchEvent(InteractionEvent event) {
        // Every event carries the current graph's title and id, when a graph is set, plus the
        // component version.
        this.logEvent(event, this.createSessionBundle(), this.session);
    }

    public abstract void logEvent(InteractionEvent event, Bundle data, AnalyticsMetadata metadata);

    @Override
    public void onVariableChanged(Variable variable, float value) {
        this.dispatchEvent(InteractionEvent.INPUT_CHANGE);
    }

    protected void setupToolbar() {
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            View shadow = this.findViewById(R.id.toolbar_shadow);
            // Devices before Lollipop have no toolbar elevation, so a shadow view stands in
            if (shadow != null && Build.VERSION.SDK_INT < 21) {
                shadow.setVisibility(View.VISIBLE);
            }
        }
    }

    protected Bundle createSessionBundle() {
        Bundle data = new Bundle();
        if (this.graph != null) {
            data.putString("content_title", this.graph.title);
            data.putString("content_id", this.graph.id);
        }

        data.putString(ComponentVersion.COMPONENT_VERSION.propertyName, ComponentVersion.COMPONENT_VERSION.propertyValue);
        return data;
    }

    /**
     * Synchronized together with onGraphReady so storing a graph and reacting to readiness cannot
     * interleave. The evaluator must already exist, which onCreate ensures.
     */
    protected synchronized void applyGraph(Graph graph) {
        this.graph = graph;
        // A non-null graph is only bound once the evaluator reports ready; before that it is just
        // stored. A null graph hides both the container and the progress bar.
        if (graph != null && this.evaluator.isReady()) {
            Axis yAxis = null;
            if (graph.chart != null) {
                yAxis = graph.chart.getAxis("y");
            }

            if (yAxis != null) {
                // The y range reaches the input fragment before binding, so the first points drawn
                // already use it.
                this.inputFragment.setYRange(yAxis.min, yAxis.max);
            }

            this.bindGraph();
        } else if (graph == null) {
            this.hideContent();
        }

    }

    protected void bindGraph() {
        // The evaluator is set before the graph because the input fragment forwards a graph only
        // to an evaluator it already holds.
        this.inputFragment.setEvaluator(this.evaluator);
        this.inputFragment.setGraph(this.graph);
        this.showContent();
    }

    protected void hideContent() {
        this.graphContainer.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
    }

    protected void showContent() {
        this.graphContainer.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // Logged before super.finish so the close event still has the graph and session.
        this.dispatchEvent(InteractionEvent.CLOSE);
        super.finish();
    }

    protected void showLoading() {
        this.graphContainer.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_graph);
        this.graphContainer = this.findViewById(R.id.container);
        this.progressBar = this.findViewById(R.id.progressbar);
        this.toolbar = this.findViewById(R.id.toolbar);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // On first creation both fragments are created and added in one transaction; after
        // recreation the fragment manager has restored them, so they are found by the same tag and
        // container id instead of being added twice.
        if (savedInstanceState == null) {
            this.evaluator = new GraphWebFragment();
            this.inputFragment = GraphInputFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, this.inputFragment);
            // Added with a tag and no container, so the evaluator takes no place in the layout and
            // can only be found again by this tag.
            transaction.add((Fragment) this.evaluator, "GraphActivity.evaluator");
            transaction.commit();
        } else {
            this.evaluator = (GraphEvaluator)fragmentManager.findFragmentByTag("GraphActivity.evaluator");
            this.inputFragment = (GraphInputFragment)fragmentManager.findFragmentById(R.id.container);
        }

        this.setupToolbar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A null graph shows the spinner until applyGraph supplies one; a loaded graph is bound
        // here even before the evaluator is ready.
        this.graph = this.loadGraph();
        if (this.graph == null) {
            this.showLoading();
        } else {
            this.bindGraph();
        }

    }

    public abstract Graph loadGraph();

    @Override
    public synchronized void onGraphReady() {
        Log.d("AbstractGraphActivity", "onReady");
        // If no graph has loaded yet nothing happens; applyGraph binds it later once the evaluator
        // reports ready.
        if (this.graph != null) {
            this.applyGraph(this.graph);
            // The session is created here, so the open event and every later event carry this
            // graph's id and title.
            this.session = AnalyticsMetadata.of(this.graph.id, this.graph.title);
            this.dispatchEvent(InteractionEvent.OPEN);
        }

    }
}
