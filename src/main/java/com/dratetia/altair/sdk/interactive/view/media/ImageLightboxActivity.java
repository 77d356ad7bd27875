/*
 * Opens the base image lightbox and reports open, close and zoom interactions as image analytics
 * events to the session callback from AltairClient. createIntent stores the book, the page and the
 * start image's URL, id and title as extras. onCreate reads them back into fields, builds the
 * analytics identity and reports OPEN, and onDestroy reports CLOSE. Every report goes through
 * reportEvent, which sends nothing while the tracker is null.
 */
package com.dratetia.altair.sdk.interactive.view.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.altair.mmi.sdk.interactives.CiteImageLightboxActivity;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.mmi.sdk.callbacks.LightboxCallback;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import altair.client.AltairClient;

import java.util.ArrayList;

public class ImageLightboxActivity extends CiteImageLightboxActivity implements LightboxCallback {

    private CITBook book;
    private CITBookPage page;
    private String imageId;
    private String imageTitle;
    private String imageUrl;

    private CiteBookCallbacks tracker;
    private AnalyticsMetadata identity;

    /**
     * startPosition must be a valid index into items, since every image extra is read from that
     * element and ArrayList.get throws otherwise.
     */
    public static Intent createIntent(Context context, ArrayList<ImageItem> items, int startPosition, CITBook book, CITBookPage page) {
        Intent intent = CiteImageLightboxActivity.createLightboxIntent(context, items, startPosition);
        intent.setClass(context, ImageLightboxActivity.class);

        intent.putExtra("citBook", book);
        intent.putExtra("citBookPage", page);
        intent.putExtra("imageUrl", items.get(startPosition).thumbnailUrl());
        // TextUtils.isEmpty is true for null too, so a missing id or title is stored as an empty
        // string.
        intent.putExtra("imageId", TextUtils.isEmpty(items.get(startPosition).id()) ? "" : items.get(startPosition).id());
        intent.putExtra("imageTitle", TextUtils.isEmpty(items.get(startPosition).title()) ? "" : items.get(startPosition).title());
        return intent;
    }

    private void reportEvent(InteractionEvent event) {
        if (tracker != null) {
            Bundle params = new Bundle();
            params.putString("content_title", imageTitle);
            params.putString("content_id", imageId);
            params.putString("screen_name", "Image");
            params.putString(ComponentVersion.COMPONENT_VERSION.propertyName,
                    ComponentVersion.COMPONENT_VERSION.propertyValue);
            // Book detail is built only when both book and page arrived; otherwise the detail is
            // null and the event is still reported without book context.
            if (book != null && page != null) {
                tracker.onBookRestored(ContentType2.IMAGE, event, identity, params,
                        new CITDetail(book.getId(), book.getTitle(),
                                page.getLabel(), page.getTitle(), imageUrl));
            } else {
                tracker.onBookRestored(ContentType2.IMAGE, event, identity, params, null);
            }
        }
    }

    @Override
    public void onZoomOut() {
        reportEvent(InteractionEvent.ZOOM_OUT);
    }

    @Override
    public void onZoomIn() {
        reportEvent(InteractionEvent.ZOOM_IN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = AltairClient.getInstance().getSessionCallback();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        book = extras.getParcelable("citBook");
        page = extras.getParcelable("citBookPage");
        imageUrl = extras.getString("imageUrl");
        imageId = extras.getString("imageId");
        imageTitle = extras.getString("imageTitle");
        identity = AnalyticsMetadata.of(imageId, imageTitle);
        // Hands this activity, as the LightboxCallback, to setCallback; its onZoomIn and onZoomOut
        // methods report the zoom events.
        setCallback(this);
        reportEvent(InteractionEvent.OPEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CLOSE is reported after the base class has torn down, using the fields set in onCreate.
        reportEvent(InteractionEvent.CLOSE);
    }
}
