/*
 * Shows a media item's graph in a web-backed GraphView that fills the screen, with a close icon in
 * place of the up arrow. onCreate reads the MediaItem argument and sets up the action bar.
 * onCreateView inflates the layout, wires the graph's loaded callback to this fragment, shows the
 * progress bar and configures the web view, and onViewCreated then loads the item or finishes the
 * activity when none was passed. The shared menu resource is inflated, but its done item is
 * hidden, so home is the only action and it finishes the activity.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.models.MediaItem;

public class MediaGraphFragment extends ToolbarFragment implements GraphView.GraphLoadedListener {

    private MediaItem mediaItem;
    private AppCompatActivity activity;
    private GraphView graphView;
    private ProgressBar progressBar;

    private void setupActionBar() {
        // setTitle is called only when the activity has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle("");
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
    }

    @Override
    public boolean isBackBlocked() {
        return true;
    }

    public static MediaGraphFragment newInstance(MediaItem mediaItem) {
        MediaGraphFragment fragment = new MediaGraphFragment();
        Bundle args = new Bundle();
        // Must use the same key that onCreate reads back.
        args.putParcelable("keyMediaData", mediaItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity)getActivity();
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("keyMediaData");
        }
        setupActionBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tdx_table_editor, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.view_media_graph, container, false);
        // These lines override the size the layout declares, so the graph fills the whole
        // container on a white background.
        rootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        graphView = (GraphView)rootView.findViewById(R.id.graph_webview);
        progressBar = (ProgressBar)rootView.findViewById(R.id.graph_load_progressbar);
        // The listener is registered before configureWebView and before any load starts, so the
        // first load result reaches onGraphLoaded.
        graphView.setOnGraphLoadedListener(this);
        progressBar.setVisibility(View.VISIBLE);
        graphView.configureWebView();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onGraphLoaded(boolean isSuccess) {
        // On failure the graph is hidden but the progress bar stays visible, and the screen stays
        // open.
        graphView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, but only home does anything.
        boolean isHandled = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            activity.finish();
        }
        return isHandled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu resource is shared with the graph tool screen; hiding done here leaves no
        // visible action besides home.
        menu.findItem(R.id.action_done).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mediaItem != null) {
            // The true flag is passed through to GraphView unchanged.
            graphView.loadMediaItem(mediaItem, true);
        }
        else {
            activity.finish();
        }
    }
}
