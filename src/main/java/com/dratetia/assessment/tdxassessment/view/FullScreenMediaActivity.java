/*
 * Full-screen activity that shows one media item in a fragment chosen from the item's type string.
 * It reads the item from the launching intent, inflates the layout, sets up the toolbar with a
 * close icon, and puts the fragment into the container. Whenever it resumes without a network
 * connection, it shows a dialog, and closing that dialog ends the activity.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseAssessmentActivity;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.UiUtils;

public class FullScreenMediaActivity extends BaseAssessmentActivity {

    /**
     * Tapping OK or dismissing the dialog in any other way both call finish, so the user cannot
     * stay on this screen while offline.
     */
    private void showOfflineDialog() {
        final AlertDialog.Builder d = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(this, R.style.AssessmentAppCompatAlertDialogStyle));
        d.setTitle(getString(R.string.network_offline_title));
        d.setMessage(getString(R.string.network_offline_msg));
        d.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                finish();
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                finish();
            }
        });
        d.show();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item comes from the "keyMediaData" extra. If it is missing or has no type, no
        // fragment is created and only the empty layout and toolbar show.
        MediaItem mediaItem = (MediaItem) getIntent().getParcelableExtra("keyMediaData");
        com.dratetia.assessment.common.view.base.ToolbarFragment fragment = null;
        if (mediaItem != null && mediaItem.getType() != null) {
            final String type = mediaItem.getType();
            // c starts at a value that matches neither case of the second switch, so a type not
            // listed below leaves fragment null. Matching is case-sensitive.
            char c = 65535;
            switch (type) {
                case "figure":
                case "xygraph":
                case "piechart":
                case "barchart":
                    c = 1;
                    break;
                case "interactivexygraph":
                    c = 2;
                    break;
            }

            switch (c) {
                case 1:
                    fragment = MediaGraphFragment.newInstance(mediaItem);
                    break;
                case 2:
                    // Only the interactive graph also needs the SingleDisplayItem from the
                    // "KEY_FOLDER_OPTIONS" extra.
                    fragment = InteractiveGraphFragment.newInstance(mediaItem, (SingleDisplayItem) getIntent().getParcelableExtra("KEY_FOLDER_OPTIONS"));
                    break;
            }
        }

        // The layout is set before the fragment is placed, because the replace needs
        // R.id.container to exist.
        setContentView(R.layout.activity_fullscreen_medias);
        setupToolbar();

        if (fragment != null) {
            UiUtils.replaceFragment(this, fragment, R.id.container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, not only the first, so losing the connection while in
        // the background closes the screen on return.
        if (!DeviceUtils.isNetworkConnected(this)) {
            showOfflineDialog();
        }
    }
}
