/*
 * Shows one hotspot on its own screen. onCreate inflates the layout, looks up the toolbar and
 * title, and turns the toolbar into a close button with an empty title. It then hands the
 * parcelable stored under "HotSpot-Data" in the launching intent to the hotspot view.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.altair.sdk.base.BaseActivity;
import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.media.gallery.data.Hotspot;
import com.dratetia.aquila.media.gallery.widget.HotspotView;

public class CiteHotspotActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Expects toolbar and titleView to be assigned already, so it must run after the view lookups
     * in onCreate.
     */
    protected void setupToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            titleView.setText("");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cite_activity_hotspot);

        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);

        setupToolbar();

        HotspotView hotspotView = (HotspotView) findViewById(R.id.hotspot);
        // Without extras the hotspot view is left unset; with extras but no such key,
        // getParcelableExtra yields null and that null is passed on.
        if (getIntent().getExtras() != null) {
            hotspotView.setHotspot((Hotspot) getIntent().getParcelableExtra("HotSpot-Data"));
        }
    }
}
