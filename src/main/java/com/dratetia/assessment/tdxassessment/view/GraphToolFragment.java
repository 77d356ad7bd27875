/*
 * Hosts an interactive graph question in portrait mode, with the problem statement in a
 * collapsible document view above the graph. onCreate reads the arguments, keeping the first
 * GraphData found in the media item's assessment data and the problem statement. onViewCreated
 * binds the views, shows the progress bar and starts loading the graph from its JSON; a successful
 * load restores earlier drawn objects, while a failed one shows a toast and finishes the activity.
 * The graphLoaded flag set by that load callback decides whether leaving needs a confirmation
 * dialog, and the Done action passes the host's completion listener to the graph view before
 * asking it for input data.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.common.widget.DocumentView;
import com.dratetia.assessment.common.widget.InteractiveGraphView;
import com.dratetia.assessment.contract2.StringSink;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.assessment.utils.ThemeSettings;

public class GraphToolFragment extends ToolbarFragment {

    /**
     * Set only by the graph load callback; while it is false, leaving the screen skips the
     * confirmation dialog.
     */
    private boolean graphLoaded;
    private DocumentView documentView;
    private InteractiveGraphView graphView;
    private MenuItem doneMenuItem;
    private ProgressBar progressBar;
    private AppCompatActivity activity;
    private GraphData graphData;
    private SingleDisplayItem problemStatement;
    /**
     * Stays null unless the host activity is a GraphInteractionActivity.
     */
    private StringSink completionListener;

    /**
     * The document view is handled first; only when isCollapsed() is true does back leave the screen, asking
     * for confirmation once the graph has loaded, since drawn work would be lost.
     */
    private void navigateBack() {
        if (!documentView.isCollapsed()) {
            documentView.minimize();
        }
        else {
            if (graphLoaded) {
                showExitDialog();
            }
            else {
                activity.finish();
            }
        }
    }

    /**
     * The dialog uses the assessment style of the current theme. Yes finishes the whole activity
     * and No only dismisses the dialog, so the user stays on the graph.
     */
    private void showExitDialog() {
        Context context  = new ContextThemeWrapper(activity, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatGraphAlertDialogStyle);
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.table_back_dialog));
        builder.setPositiveButton(getResources().getString(R.string.label_yes), (dialog, which) -> activity.finish());
        builder.setNegativeButton(getResources().getString(R.string.label_no), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public boolean isBackBlocked() {
        return true;
    }

    /**
     * The argument keys must match the ones onCreate reads back. mediaIndex is stored but is not
     * read anywhere in this class.
     */
    public static GraphToolFragment newInstance(SingleDisplayItem problemStatement, SingleDisplayItem singleDisplayItem, int mediaIndex) {
        GraphToolFragment fragment = new GraphToolFragment();
        Bundle args = new Bundle();
        args.putParcelable("keyMediaData", singleDisplayItem);
        args.putParcelable("keyProblemStatement", problemStatement);
        args.putInt("keyMediaIndex", mediaIndex);
        fragment.setArguments(args);
        return fragment;
    }

    private void restoreDrawnObjects() {
        // Restore drawn objects on graph
        if (!TextUtils.isEmpty(graphData.getSdGraphDrawnObjects())) {
            graphView.setInputData(graphData.getSdGraphDrawnObjects());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupActionBar(this.activity, "", true);
    }

    /**
     * Returning true consumes every back press. The document view is deactivated and its tab
     * description refreshed even when navigateBack has only minimized it.
     */
    @Override
    public boolean onBackPressed() {
        navigateBack();
        documentView.setActive(false);
        documentView.updateTabDescription();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity)getActivity();
        // Locks the host activity to portrait before any view is built.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (activity instanceof GraphInteractionActivity) {
            // Otherwise completionListener stays null, and that null is what the Done action hands
            // to the graph view.
            completionListener = (StringSink)activity;
        }
        if (getArguments() != null) {
            SingleDisplayItem media = getArguments().getParcelable("keyMediaData");
            // A missing media item or an empty data list finishes the activity. A list with no
            // GraphData in it leaves graphData null, so onViewCreated starts no load.
            if (media != null && !media.assessmentDataList.isEmpty()) {
                for (AssessmentData responseData : media.assessmentDataList) {
                    if (responseData instanceof GraphData) {
                        graphData = (GraphData) responseData;
                        break;
                    }
                }
            }
            else {
                getActivity().finish();
            }
            // Read even when the activity has just been told to finish, because finish does not
            // stop this method.
            problemStatement = getArguments().getParcelable("keyProblemStatement");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tdx_table_editor, menu);
        // May be null if the menu resource has no done item, and then the icon tinting is skipped.
        doneMenuItem = menu.findItem(R.id.action_done);

        Context context = getContext();
        if (doneMenuItem != null && context != null) {
            Context themedContext = new ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_done);
            if (drawable != null) {
                // The theme is compared by its enum name, so only the DARK theme gets the dark
                // text color and every other theme gets the light one.
                if (ThemeSettings.INSTANCE.getCurrentTheme().equals(ReaderTheme.DARK.name())) {
                    drawable.setColorFilter(ContextCompat.getColor(themedContext, R.color.mojo_assessment_summary_text_primary_color_dark), PorterDuff.Mode.SRC_IN);
                }
                else {
                    drawable.setColorFilter(ContextCompat.getColor(themedContext, R.color.mojo_assessment_summary_text_primary_color), PorterDuff.Mode.SRC_IN);
                }
                doneMenuItem.setIcon(drawable);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Cloning the inflater with the themed context makes the layout's views pick up the
        // assessment style for the current theme.
        Context context = new ContextThemeWrapper(getActivity(), ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        inflater = inflater.cloneInContext(context);
        return inflater.inflate(R.layout.fragment_graph_tool, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            navigateBack();
            isHandled = true;
        }
        else if (id == R.id.action_done) {
            // The listener is attached right before the input request, each time Done is tapped.
            graphView.setOnGraphCompletionListener(completionListener);
            graphView.requestInputData();
            isHandled = true;
        }
        return isHandled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        documentView = (DocumentView)view.findViewById(R.id.graph_document_view);
        if (problemStatement != null) {
            documentView.setItem(problemStatement);
        }

        progressBar = (ProgressBar)view.findViewById(R.id.graph_load_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        graphView = (InteractiveGraphView)view.findViewById(R.id.graph_tool_view);
        // The callback drives both the view state and the graphLoaded flag. With true the graph
        // replaces the progress bar and saved drawings are restored; with false the user gets an
        // error toast and the activity closes.
        graphView.setOnGraphLoadedListener(loaded -> {
            graphLoaded = loaded;
            graphView.setVisibility(loaded ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
            if (loaded) {
                restoreDrawnObjects();
            }
            else {
                Toast.makeText(activity, R.string.sd_graph_load_error, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
        // With no graph JSON, no load starts and the progress bar stays visible.
        if (graphData != null && graphData.getSdGraphJson() != null) {
            graphView.loadInteractiveGraph(graphData.getSdGraphJson(), graphData.getAssessmentType());
        }
    }
}
