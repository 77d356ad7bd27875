/*
 * Shows image items in a lightbox screen opened from an article and reports its opening and
 * closing to analytics. newIntent packs the items, article URL and title into the launch intent;
 * onCreate copies the URL and title into fields and logs an open event, and onDestroy logs a close
 * event with the same fields.
 */
package com.melvivik.vegareader.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.melvivik.vegareader.R;
import com.melvivik.vegareader.analytics.AnalyticsTracker;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import java.util.ArrayList;

public class VegaReaderImageViewerActivity extends ImageLightboxActivity {
    private String title;
    private String url;

    public static Intent newIntent(Context packageContext, ArrayList<ImageItem> items, String url, String articleTitle) {
        Intent intent = new Intent(packageContext, VegaReaderImageViewerActivity.class);
        intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", items);
        // The lightbox always starts at the first item, whichever image led here.
        intent.putExtra("ImageLightboxActivity.START_POSITION", 0);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", articleTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isTablet = this.getResources().getBoolean(R.bool.is_tablet);
        // Only phones are locked to portrait; tablets keep whatever orientation the system allows.
        if (!isTablet)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the fields stay null and no open event is logged, yet onDestroy still
        // logs a close with a null URL and title.
        if (bundle != null) {
            this.url = intent.getStringExtra("URL");
            this.title = intent.getStringExtra("TITLE");
            AnalyticsTracker.trackContentAction(InteractionEvent.OPEN.label, AnalyticsTracker.InteractiveActionType.ActionOnContentImage, this.url, this.title, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.trackContentAction(InteractionEvent.CLOSE.label, AnalyticsTracker.InteractiveActionType.ActionOnContentImage, this.url, this.title, null);
    }
}
