/*
 * Hosts the graph-editing tool for one display item and returns the user's input to the caller as
 * an activity result. onCreate consumes a sticky DisplayPair from EventBus. That pair supplies the
 * item, the current item and two positions, and the GraphToolFragment is built from it. When the
 * user's value arrives through accept, it is packed with those positions and chosen extras from
 * the launching intent, and the activity finishes with RESULT_OK. The back key goes to the
 * fragment first, and onDestroy swaps each graph's two JSON strings.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BackPressHandler;
import com.dratetia.assessment.attempt.DisplayPair;
import com.dratetia.assessment.contract2.StringSink;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.UiUtils;

import de.greenrobot.event.EventBus;

public class GraphInteractionActivity extends androidx.appcompat.app.AppCompatActivity implements StringSink {

    /**
     * Taken from the sticky DisplayPair. It is null if no pair was posted, and then onDestroy
     * swaps nothing.
     */
    private SingleDisplayItem displayItem;
    /**
     * Selected index from the DisplayPair, returned as "card_position".
     */
    private int cardPosition;
    /**
     * Holds pair.getCount() and is returned as "view_position".
     */
    private int viewPosition;

    /**
     * Both OK and any other dismissal finish the activity.
     */
    private void showOfflineDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(this, R.style.AssessmentAppCompatAlertDialogStyle));
        builder.setTitle(getString(R.string.network_offline_title));
        builder.setMessage(getString(R.string.network_offline_msg));
        builder.setPositiveButton(R.string.label_okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * For each GraphData that has interaction data, exchanges the sdGraphJson and
     * interactionGraphData strings. Running it twice leaves both values where they started. Items
     * with null interaction data are not touched.
     */
    private void swapInteractionGraphs() {
        if (displayItem != null && displayItem.assessmentDataList != null) {
            for (AssessmentData assessmentData : displayItem.assessmentDataList) {
                if (assessmentData instanceof GraphData) {
                    GraphData graphData = (GraphData) assessmentData;
                    if (graphData.getInteractionGraphData() != null) {
                        String graphJson = graphData.getSdGraphJson();
                        graphData.setSdGraphJson(graphData.getInteractionGraphData());
                        graphData.setInteractionGraphData(graphJson);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container gets first chance at the back key. Only if it does not
        // handle it, or is not a BackPressHandler, does the default back behaviour run.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean isHandled = false;
        if (fragment != null) {
            if (fragment instanceof BackPressHandler) {
                isHandled = ((BackPressHandler) fragment).onBackPressed();
            }
        }

        if (!isHandled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_interaction);

        // Removing the sticky event means each posted pair is used once. If none is present, no
        // fragment is added, and the positions stay 0.
        DisplayPair pair = EventBus.getDefault().removeStickyEvent(DisplayPair.class);
        if (pair != null) {
            displayItem = pair.getFirst();
            SingleDisplayItem currentDisplayItem = pair.getSecond();
            cardPosition = pair.getSelectedIndex();
            viewPosition = pair.getCount();

            // cardPosition is passed to the fragment as well as being kept for the result intent.
            GraphToolFragment fragment = GraphToolFragment.newInstance(currentDisplayItem, displayItem, cardPosition);
            UiUtils.replaceFragment(this, fragment, R.id.container);
        }
    }

    @Override
    protected void onDestroy() {
        //reverse change
        swapInteractionGraphs();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!DeviceUtils.isNetworkConnected(this)) {
            showOfflineDialog();
        }
    }

    @Override
    public void accept(String value) {
        Intent intent = new Intent();
        intent.putExtra("user_input_data", value);
        intent.putExtra("card_position", cardPosition);
        intent.putExtra("view_position", viewPosition);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("embedded_assessment_position")) {
            intent.putExtra("embedded_assessment_position", bundle.getInt("embedded_assessment_position"));
        }
        Bundle bundle2 = getIntent().getExtras();
        if (bundle2 != null && bundle2.containsKey("type")) {
            intent.putExtra("type", bundle2.getString("type"));
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
