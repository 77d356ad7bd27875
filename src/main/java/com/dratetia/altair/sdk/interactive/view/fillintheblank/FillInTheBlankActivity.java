/*
 * Shows one fill-in-the-blank item and reports its interactions to the session analytics callback.
 * The blank either arrives ready-made in the launching intent or is fetched by id through a
 * retained fragment with no UI, which creates a new presenter for each request. The presenter
 * answers through showBlank or onFailure on this activity. The blank and its id are saved with the
 * instance state and read back in onCreate, and onRestoreInstanceState then rebinds the saved
 * blank or fetches it again.
 */
package com.dratetia.altair.sdk.interactive.view.fillintheblank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.aquila.quiz.fillinblank.FillInBlankActivity;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;
import altair.client.AltairClient;

import java.util.List;

public class FillInTheBlankActivity extends FillInBlankActivity
        implements FillInTheBlankView {

    /**
     * Id used for fetching; it is taken from the passed-in blank when there is one, otherwise from
     * the KEY_ID extra or saved state.
     */
    private String blankId;

    /**
     * Assigned only from the intent extra or from saved state; a blank delivered through showBlank
     * is bound but not stored here.
     */
    private FillInBlank blank;
    private FillInTheBlankDataFetcher dataFetcher;

    private CiteBookCallbacks analytics;

    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    /**
     * The extra keys written here must match the reads in onCreate. A non-null blank is shown at
     * once and no fetch is made.
     */
    public static Intent createIntent(Context context, String blankId, String bookId, String bookTitle,
                                      String pageUrn, String pageTitle, FillInBlank blank) {

        Intent intent = new Intent(context, FillInTheBlankActivity.class);
        intent.putExtra("KEY_ID", blankId);
        intent.putExtra("FIB_DATASET", blank);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        return intent;
    }

    /**
     * Called from the presenter's error path; a failed fetch binds null content in place of a
     * blank.
     */
    @Override
    public void onFailure(Throwable t) {

        bindContent(null);
    }

    /**
     * When nothing is cached, this starts a fetch, shows loading and returns null; the fetched
     * blank arrives later through showBlank.
     */
    @Override
    protected FillInBlank loadBlank() {

        if (blank == null) {
            dataFetcher.requestBlank(blankId, this);
            showLoading();
        }

        return blank;
    }

    @Override
    public void showBlank(FillInBlank blank) {
        List<Content> displayTitle = blank.displayTitle;
        // The title is set before the body is bound.
        setTitleContent(displayTitle == null ? null : displayTitle);
        bindContent(blank);
    }

    @Override
    public void dispatchEvent(InteractionEvent event, Bundle fibAnalyticsEvents, AnalyticsMetadata citation) {

        if (analytics != null) {

            // The book and page fields are read from the intent only on first creation, so after
            // recreation from saved state they are null in this detail.
            analytics.onBookRestored(ContentType2.FILL_IN_THE_BLANK, event, citation, fibAnalyticsEvents, new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The session callback may be null, which is why dispatchEvent checks it before use.
        analytics = AltairClient.getInstance().getSessionCallback();

        FragmentManager manager = getSupportFragmentManager();
        // A null saved state means first creation: the fetcher fragment is added and the intent is
        // read. Otherwise the retained fetcher and saved fields are picked up.
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            dataFetcher = FillInTheBlankDataFetcher.newInstance();

            FragmentTransaction transaction = manager.beginTransaction();
            // This tag must match the findFragmentByTag lookup used on recreation.
            transaction.add(dataFetcher, "DATA_FETCHER");
            transaction.commit();

            if (intent != null) {

                blank = intent.getParcelableExtra("FIB_DATASET");
                bookId = intent.getStringExtra("bookId");
                bookTitle = intent.getStringExtra("bookTitle");
                pageUrn = intent.getStringExtra("pageUrn");
                pageTitle = intent.getStringExtra("pageTitle");

                // A passed-in blank supplies its own id; without one, the id extra is fetched and
                // loading is shown until the presenter answers.
                if (blank != null) {
                    blankId = blank.id;
                    showBlank(blank);
                } else {
                    blankId = intent.getStringExtra("KEY_ID");
                    dataFetcher.requestBlank(blankId, this);
                    showLoading();
                }
            }
        } else {
            // The fetcher was retained across recreation, so the same instance is found by its
            // tag.
            dataFetcher = (FillInTheBlankDataFetcher) manager.findFragmentByTag("DATA_FETCHER");
            blankId = savedInstanceState.getString("KEY_ID");
            blank = savedInstanceState.getParcelable("FIB_ITEM");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // onRestoreInstanceState runs only when saved state exists, after onCreate has read
        // blankId and blank from it. A saved blank is rebound; otherwise it is fetched again by
        // id.
        if (blank != null) {
            bindContent(blank);
        } else {
            dataFetcher.requestBlank(blankId, this);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These keys must match the reads in onCreate's recreation branch.
        outState.putString("KEY_ID", blankId);
        outState.putParcelable("FIB_ITEM", blank);

        super.onSaveInstanceState(outState);
    }


    //region FillInTheBlankDataFetcher

    public static class FillInTheBlankDataFetcher extends BaseFragment {

        public static FillInTheBlankDataFetcher newInstance() {

            FillInTheBlankDataFetcher fragment = new FillInTheBlankDataFetcher();
            // Retaining the instance keeps this fragment across configuration changes, so onCreate
            // can find it again by tag.
            fragment.setRetainInstance(true);
            return fragment;
        }

        public void requestBlank(String id, FillInTheBlankView listener) {
            new FillInTheBlankPresenter(listener).fetchBlank(id);
        }
    }

    //endregion
}
