/*
 * Shows a lightbox image viewer and reports an analytics event to the assessment SDK when the
 * screen is created and when it is destroyed. Both lifecycle hooks look up the item at the current
 * position and build a bundle of fixed screen labels plus that item's source and title. They then
 * pass the bundle, the item id and an event name to trackEvent.
 */
package com.dratetia.assessment.common.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

/**
 * <p>
 * Used for lightbox image viewer
 */
public class ImageViewerActivity extends ImageLightboxActivity {
    /**
     * <p>
     * This method creates bundle for TOT event
     *
     * @param type activity state (opened, closed)
     */
    private Bundle buildAnalyticsBundle(String type) {
        // Stays null when there are no items, so the bundle keeps its placeholder values.
        ImageItem imageItem = null;
        if (getItems() != null) {
            imageItem = getItems().get(getCurrentPosition());
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", TotEventListener.ResourceType.IMAGE.getLabel());
        bundle.putString("screen_id", TotEventListener.ScreenType.ImageViewerScreen.getLabel());
        bundle.putString("view_title", TotEventListener.ScreenType.ImageViewerScreen.getLabel());
        bundle.putString("section_title", TotEventListener.ScreenType.ImageViewerScreen.getLabel() + " view");
        bundle.putString("screen_name", TotEventListener.ScreenType.ImageViewerScreen.getLabel());
        bundle.putString("action_type", type);
        // Placeholders are written first and are overwritten below only when an item was found.
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("chapter_title", "Value Not Available");
        if (imageItem != null) {
            bundle.putString("learning_resource_id", truncateTo36(imageItem.src));
            String title = "Value Not Available";
            // A null or empty title keeps the placeholder, so chapter_title is never blank.
            if (!TextUtils.isEmpty(imageItem.title())) {
                title = truncateTo36(imageItem.title());
            }
            bundle.putString("chapter_title", title);
        }
        return bundle;
    }

    /**
     * @param input String
     * @return <p>
     * This method truncates input string to 36 chars.
     */
    private String truncateTo36(String input) {
        // A 50-char value becomes its first 36 chars; values of 36 or fewer chars, and null, come
        // back unchanged.
        if (input != null && input.length() > 36) {
            return input.substring(0, 36);
        }
        return input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageItem imageItem = null;
        if (getItems() != null) {
            imageItem = getItems().get(getCurrentPosition());
        }
        // The item id goes to trackEvent separately from the bundle and is null when there is no
        // item.
        AssessmentSdk.getInstance().trackEvent(buildAnalyticsBundle(TotEventListener.ActivityState.OPENED.getLabel()), imageItem != null ? imageItem.id : null, "action_on_content");
    }

    @Override
    protected void onDestroy() {
        ImageItem imageItem = null;
        if (getItems() != null) {
            imageItem = getItems().get(getCurrentPosition());
        }
        // Runs before super.onDestroy, and reports whichever item is current at close, which may
        // differ from the one reported on open.
        AssessmentSdk.getInstance().trackEvent(buildAnalyticsBundle(TotEventListener.ActivityState.CLOSED.getLabel()), imageItem != null ? imageItem.id : null, "action_on_content");
        super.onDestroy();
    }
}
