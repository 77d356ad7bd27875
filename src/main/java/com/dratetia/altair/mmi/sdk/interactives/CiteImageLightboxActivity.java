/*
 * A lightbox screen that can forward zoom events to a callback. createLightboxIntent packs the
 * image list and start index into the intent as extras, and each onStart installs the callback as
 * the zoom listener.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.content.Context;
import android.content.Intent;

import com.dratetia.altair.mmi.sdk.callbacks.LightboxCallback;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import java.util.ArrayList;

public class CiteImageLightboxActivity extends ImageLightboxActivity {

    private LightboxCallback callback;

    public static Intent createLightboxIntent(Context context, ArrayList<ImageItem> items, int position) {
        Intent intent = new Intent(context, CiteImageLightboxActivity.class);
        intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", items);
        intent.putExtra("ImageLightboxActivity.START_POSITION", position);
        return intent;
    }

    public void setCallback(LightboxCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A callback set after onStart only takes effect at the next start; a null callback leaves
        // the current listener in place.
        if (callback != null) {
            setZoomEventListener(callback);
        }
    }
}
