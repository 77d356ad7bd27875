/*
 * Shows a video gallery for an interactive and starts a video player when an item is clicked. The
 * gallery comes either from the launch intent or from a fetch that a retained headless fragment
 * starts through VideoGalleryLoader. In both cases onGalleryLoaded shows the items, stores the
 * gallery id and title as analytics metadata, reports an OPEN event and copies the item list to
 * the fragment. After recreation the list is redrawn from that fragment instead of from saved
 * state, and onDestroy reports the matching CLOSE event with the same book and page details.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.videogallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.mmi.sdk.interactives.VideoGalleryActivity2;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.interactive.view.media.VideoPlayerActivity;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import altair.client.AltairClient;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryActivity extends VideoGalleryActivity2 implements VideoGalleryCallback {
    /**
     * Set from the gallery's id and title in onGalleryLoaded; while null, createAnalyticsBundle
     * writes an empty content id.
     */
    private AnalyticsMetadata contentInfo;
    /**
     * Read from KEY_ID and passed to VideoPlayerActivity with each clicked item.
     */
    private String id;
    private VideoGalleryFragment fragment;
    private CITBook book;
    private CITBookPage bookPage;
    private CiteBookCallbacks analytics;
    private String interactiveId;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    /**
     * For example, before any gallery loads, contentInfo is null and content_id is an empty
     * string; after loading it holds gallery.id. The component version pair is always added beside
     * it.
     */
    private Bundle createAnalyticsBundle() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("content_id", contentInfo != null ? contentInfo.id : "");
        analyticsBundle.putString(ComponentVersion.COMPONENT_VERSION.propertyName, ComponentVersion.COMPONENT_VERSION.propertyValue);
        return analyticsBundle;
    }

    /**
     * Title, id, interactive id and gallery go into a separate Bundle, while book and page values
     * are put directly on the intent; putExtras merges them, so onCreate reads every key from one
     * extras Bundle.
     */
    public static Intent createIntent(final Context context, final String id, final String title, final String interactiveId, CITBook book, CITBookPage bookPage,
                                      final String bookId, final String bookTitle, final String pageUrn, final String pageTitle, final Gallery<VideoItem> items) {
        Intent intent = new Intent(context, VideoGalleryActivity.class);

        Bundle extras = new Bundle();
        extras.putString("KEY_TITLE", title);
        extras.putString("KEY_ID", id);
        extras.putString("KEY_INTERACTIVE_ID", interactiveId);
        extras.putParcelable("KEY_GALLERY_ITEMS", items);
        intent.putExtra("citBook", book);
        intent.putExtra("citBookPage", bookPage);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public void onGalleryLoaded(Gallery<VideoItem> gallery) {
        showGallery();
        showItems(gallery.items(), null);
        // Set before the OPEN event, so the event metadata and createAnalyticsBundle both carry
        // this gallery's id and title.
        this.contentInfo = AnalyticsMetadata.of(gallery.id, gallery.title);
        if (analytics != null) {
            CITDetail param = new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null);
            analytics.onBookRestored(ContentType2.VIDEO_SLIDESHOW, InteractionEvent.OPEN, contentInfo, createAnalyticsBundle(), param);
        }

        // Keeping the list on the retained fragment lets onCreate redraw it after a rotation
        // without fetching again.
        fragment.items = gallery.items();
    }

    @Override
    public void onFailure(Throwable e) {
        // Only hides the progress indicator; nothing else about the error is shown here.
        setProgressVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, View itemView, VideoItem item) {
        // Items without a source are not playable, so clicks on them are ignored.
        if (item == null || item.src == null) {
            return;
        }
        List<Content> contents = item.displayTitle();
        Content content = null;
        // Title fallback order: structured display title, then plain title, then a single space.
        // For example, a null displayTitle with an empty title gives Content built from a single
        // space.
        if (contents != null) {
            content = Content.from(contents);
        } else {
            content = Content.from(TextUtils.isEmpty(item.title()) ? " " : item.title());
        }
        String videoImageUrl = item.thumbnailUrl();
        VideoChapter subTitle = null;

        // The id, book and page passed here come from the launch extras read in onCreate.
        Intent in = VideoPlayerActivity.createIntent(this, item.src, content,
                this.id, videoImageUrl, book, bookPage, null, null, null, 0L, (ArrayList) item.audioDescriptions,
                subTitle, item.canAcceptAllCookies);
        startActivity(in);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = AltairClient.getInstance().getSessionCallback();
        Bundle extras = getIntent().getExtras();
        id = extras.getString("KEY_ID");
        this.interactiveId = extras.getString("KEY_INTERACTIVE_ID");
        Parcelable parcelable = extras.getParcelable("citBook");
        this.book = (CITBook) parcelable;
        this.bookPage = (CITBookPage) extras.getParcelable("citBookPage");
        this.bookId = extras.getString("bookId");
        this.bookTitle = extras.getString("bookTitle");
        this.pageUrn = extras.getString("pageUrn");
        this.pageTitle = extras.getString("pageTitle");
        FragmentManager fm = getSupportFragmentManager();

        // First launch: add the retained fragment, then either show the gallery from the intent at
        // once or show progress and fetch it.
        if (savedInstanceState == null) {
            fragment = VideoGalleryFragment.newInstance();
            fm.beginTransaction().add(fragment, "VIDEO_GALLERY_FRAGMENT").commit();

            Gallery<VideoItem> items = extras.getParcelable("KEY_GALLERY_ITEMS");
            if (items != null) {
                onGalleryLoaded(items);
                // Falls back to an empty title when the gallery has none.
                setTitle(TextUtils.isEmpty(items.title) ? "" : items.title);
            } else {
                showProgress();
                fragment.fetchGallery(this, interactiveId);
            }
        } else {
            // After recreation the retained fragment still holds items if an earlier load
            // finished; otherwise the fetch starts again. No progress is shown on this path.
            fragment = (VideoGalleryFragment) fm.findFragmentByTag("VIDEO_GALLERY_FRAGMENT");
            if (fragment.items != null) {
                showItems(fragment.items, null);
            } else {
                fragment.fetchGallery(this, interactiveId);
            }
        }

        // Registers this activity as the listener in both branches, after the gallery setup.
        setListener(this);
    }

    @Override
    protected void onDestroy() {
        // Reports CLOSE with the same metadata as OPEN; if no gallery ever loaded, contentInfo is
        // null and the bundle's content id is empty.
        super.onDestroy();
        if (analytics != null) {
            CITDetail param = new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null);
            analytics.onBookRestored(ContentType2.VIDEO_SLIDESHOW, InteractionEvent.CLOSE, contentInfo, createAnalyticsBundle(), param);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button finishes the activity; every other menu item goes to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Retained fragment, used to persist the video gallery object across
     * orientation changes.
     */
    public static class VideoGalleryFragment extends BaseFragment {
        public List<VideoItem> items;

        /**
         * Returns a new video gallery fragment
         *
         * @return fragment
         */
        public static VideoGalleryFragment newInstance() {
            VideoGalleryFragment fragment = new VideoGalleryFragment();
            // Retained across configuration changes, so items survives a rotation in memory rather
            // than through a saved Bundle.
            fragment.setRetainInstance(true);
            return fragment;
        }

        /**
         * Fetch the video gallery from the Interactive Service
         *
         * @param interactiveId the interactive
         */
        public void fetchGallery(final VideoGalleryCallback listener, final String interactiveId) {
            // Creates and starts a new loader on each call; the result or the error goes to the
            // given listener.
            VideoGalleryLoader loader = new VideoGalleryLoader(listener, interactiveId);
            loader.load();
        }
    }
}
