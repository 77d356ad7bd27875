/*
 * Shows a timeline built from rows of strings passed in the intent extras. onCreate sets the
 * layout and a toolbar with a close icon, then reads the serialized "timeline.values" array,
 * copies each element into a String[][] and hands the rows to the TimeLineView. Tapping home
 * finishes the activity.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseAssessmentActivity;
import com.dratetia.assessment.common.widget.TimeLineView;

public class TimeLineActivity extends BaseAssessmentActivity {

    private String[][] timeLineValues;

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            setToolbarTitle("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_timeline_view);
        setupToolbar();
        Intent intent = getIntent();
        Object[] data = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The extra arrives as an Object[], so each row must be cast one at a time below.
                data = (Object[])bundle.getSerializable("timeline.values");
            }
        }
        if (data != null) {
            // For example, two rows of three strings give a String[2][] whose rows each hold three
            // entries. An element that is not a String[] throws ClassCastException here.
            timeLineValues = new String[data.length][];
            int index = 0;
            for (Object object : data) {
                timeLineValues[index++] = (String[])object;
            }
        }
        // Without the extra, the view gets no data.
        if (timeLineValues != null) {
            TimeLineView timeLineView = (TimeLineView) findViewById(R.id.time_line);
            timeLineView.setData(timeLineValues);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        // Every menu item is consumed, but only home finishes the activity.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
