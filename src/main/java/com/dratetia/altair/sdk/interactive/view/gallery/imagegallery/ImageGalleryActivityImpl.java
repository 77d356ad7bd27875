/*
 * Shows an image gallery for an interactive and opens a lightbox when an image is picked. The
 * gallery comes from the launch intent, from saved instance state, or from a network fetch that a
 * retained headless fragment starts through ImageGalleryLoader, with the result returned through
 * onGalleryLoaded. gallery2 is the shared state: loadGallery hands it to the base class,
 * onItemSelected copies it into the lightbox, and onSaveInstanceState parcels it so a recreated
 * activity can redraw without fetching. The book and page fields read from the intent go into
 * every analytics event that trackEvent forwards.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.imagegallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.mmi.sdk.interactives.CiteImageLightboxActivity;
import com.dratetia.aquila.media.gallery.BaseGalleryActivity;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import altair.client.AltairClient;

import java.util.ArrayList;

/**
 * Activity for displaying an image gallery from a title interactive
 *
 */
public class ImageGalleryActivityImpl extends BaseGalleryActivity implements ImageGalleryCallback {
    /**
     * Null until the gallery arrives from the intent, saved state or a finished fetch;
     * onItemSelected does nothing while it is null.
     */
    private Gallery<ImageItem> gallery2;
    private String interactiveId;
    private ImageGalleryFragment fragment;
    /**
     * Session callback read once in onCreate; when it is null, trackEvent reports nothing.
     */
    private CiteBookCallbacks analytics;
    private String bookId;
    private String bookTitle;
    private String pageTitle;
    private String pageUrn;

    /**
     * Generate an intent for this activity
     *
     * @param context       the context
     * @param interactiveId the interactive ID
     * @param gallery       existing gallery (if available)
     * @return intent
     */
    public static Intent createIntent(final Context context, final String interactiveId, final String bookId, final String bookTitle, final String pageUrn, final String pageTitle, final Gallery<ImageItem> gallery) {
        // These extra keys must match the ones onCreate reads; a null gallery makes onCreate fetch
        // it by interactiveId instead.
        Intent intent = new Intent(context, ImageGalleryActivityImpl.class);
        intent.putExtra("KEY_INTERACTIVE_ID", interactiveId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("KEY_GALLERY_ITEMS", gallery);

        return intent;
    }

    @Override
    protected Gallery<ImageItem> loadGallery() {
        // Returns whatever gallery2 holds at call time, which can still be null while a fetch is
        // running.
        return gallery2;
    }

    @Override
    public void onGalleryLoaded(Gallery gallery) {
        // Invoked by the loader's subscriber; gallery2 is assigned here, so onItemSelected
        // sees the loaded gallery.
        gallery2 = gallery;
        showGalleryView();
        showGallery(gallery);
        fragment.gallery = gallery;
    }

    @Override
    public void onItemSelected(int position) {
        // A null or empty gallery opens nothing. For example, with three images and a tap at
        // position 1, all three items are copied into a new list and the lightbox intent gets
        // position 1.
        if (gallery2 != null) {
            if (gallery2.size() > 0) {
                ArrayList<ImageItem> items = new ArrayList<>();
                items.addAll(gallery2.gallery);
                Intent intent = CiteImageLightboxActivity.createLightboxIntent(this, items, position);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onFailure(Throwable e) {

    }

    @Override
    protected void trackEvent(InteractionEvent event, Bundle bundle, AnalyticsMetadata accountAnalyticMetadata) {
        if (analytics != null) {
            // Built from the book and page fields read in onCreate, with the last argument left
            // null; every event is reported as IMAGE_SLIDESHOW content, whatever its type.
            CITDetail param = new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null);
            analytics.onBookRestored(ContentType2.IMAGE_SLIDESHOW, event, accountAnalyticMetadata, bundle, param);
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = AltairClient.getInstance().getSessionCallback();
        Bundle extras = getIntent().getExtras();
        interactiveId = extras.getString("KEY_INTERACTIVE_ID");
        bookId = extras.getString("bookId");
        bookTitle = extras.getString("bookTitle");
        pageUrn = extras.getString("pageUrn");
        pageTitle = extras.getString("pageTitle");
        FragmentManager fm = getSupportFragmentManager();

        // A null savedInstanceState means a first launch: add the retained fragment, take the
        // gallery from the intent, and fetch only if none was passed.
        if (savedInstanceState == null) {
            fragment = ImageGalleryFragment.newInstance();
            // Added without a container, so the fragment has no view and only holds state and
            // starts fetches; onCreate finds it again by this tag after recreation.
            fm.beginTransaction().add(fragment, "VIDEO_GALLERY_FRAGMENT").commit();

            gallery2 = extras.getParcelable("KEY_GALLERY_ITEMS");
            if (gallery2 == null) {
                showProgress();
                // The result arrives asynchronously through onGalleryLoaded, and gallery2 stays
                // null until then.
                fragment.fetchGallery(this, interactiveId);
            }
        } else {
            // On recreation the interactive id and gallery come from the bundle written by
            // onSaveInstanceState, replacing the intent's interactiveId.
            fragment = (ImageGalleryFragment) fm.findFragmentByTag("VIDEO_GALLERY_FRAGMENT");
            gallery2 = savedInstanceState.getParcelable("KEY_GALLERY_ITEMS");
            interactiveId = savedInstanceState.getString("KEY_INTERACTIVE_ID");

            if (gallery2 != null) {
                // A saved gallery is shown directly, so no network call is made after a rotation.
                showGallery(gallery2);
            } else {
                fragment.fetchGallery(this, interactiveId);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys onCreate reads back; if no fetch had finished, gallery2 is null and
        // onCreate fetches again.
        outState.putString("KEY_INTERACTIVE_ID", interactiveId);
        outState.putParcelable("KEY_GALLERY_ITEMS", gallery2);
        super.onSaveInstanceState(outState);
    }

    /**
     * Retained fragment, used to persist the image gallery object across
     * orientation changes.
     */
    public static class ImageGalleryFragment extends BaseFragment {
        private Gallery gallery;

        /**
         * Returns a new image gallery fragment
         *
         * @return fragment
         */
        public static ImageGalleryFragment newInstance() {
            ImageGalleryFragment fragment = new ImageGalleryFragment();
            // Kept across configuration changes, so the activity can look this instance up by tag
            // after a rotation.
            fragment.setRetainInstance(true);
            return fragment;
        }

        /**
         * Fetch the image gallery from the Interactive Service
         *
         * @param interactiveId the interactive
         */
        public void fetchGallery(final ImageGalleryCallback listener, final String interactiveId) {
            // Creates a new loader on each call; the result or the error goes to the listener
            // passed in.
            ImageGalleryLoader loader = new ImageGalleryLoader(listener, interactiveId);
            loader.load();
        }
    }
}
