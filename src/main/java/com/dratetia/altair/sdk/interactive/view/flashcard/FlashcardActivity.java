/*
 * Shows a set of flashcards and reports opening, navigation, flips, edits, mode changes and
 * closing to the session analytics callback. The terms come from the launching intent or, when the
 * intent has none, as JSON loaded through a retained fragment with no UI; its presenter answers
 * through onDataLoaded. Mode and theme flags from the intent are applied before the base class's
 * onCreate runs. The term set and its id are saved with the instance state, read back in onCreate
 * and rebound in onRestoreInstanceState. Each analytics event looks up the term at the current
 * position and carries the book and page details from the intent.
 */
package com.dratetia.altair.sdk.interactive.view.flashcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.altair.mmi.sdk.callbacks.ActivityCallback;
import com.dratetia.altair.mmi.sdk.interactives.FlashcardActivity2;
import com.dratetia.altair.mmi.sdk.json.GsonHelper;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.basics.card.FlipCard;
import com.dratetia.aquila.basics.card.FlashcardTheme;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.common.data.CustomTermDefSet;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import altair.client.AltairClient;

import java.util.ArrayList;
import java.util.Map;
import timber.log.Timber;

public class FlashcardActivity extends FlashcardActivity2 implements FlashcardView, ActivityCallback {

    /**
     * Last selected index, compared with each new selection to choose MOVE_NEXT or MOVE_PREVIOUS;
     * it starts at 0.
     */
    private int currentIndex;
    /**
     * Id of the set, which is also passed as the relative URL when items are fetched.
     */
    private String flashcardId;
    
    /**
     * Set from the intent, saved state or onDataLoaded; logEvent reads it without a null check.
     */
    private TermDefSet termDefSet;
    private FlashcardDataFetcher dataFetcher;

    private CiteBookCallbacks analytics;
    /**
     * Built only when terms arrive through the intent; on every other path logEvent passes null
     * citation JSON.
     */
    private AnalyticsMetadata citation;

    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    public FlashcardActivity() {
        FlashcardTheme theme = FlashcardTheme.LIGHT;
    }

    /**
     * The extra keys written here must match the reads in onCreate. A non-null placeholderItems
     * set is shown at once and no fetch is made.
     */
    public static Intent createIntent(Context context, String id, String bookId, String bookTitle,
                                      String pageUrn, String pageTitle, TermDefSet placeholderItems,
                                      boolean mojoEnabled, boolean globalAppEnabled, FlashcardTheme theme) {

        Intent intent = new Intent(context, FlashcardActivity.class);
        intent.putExtra("FLASHCARD_ID", id);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("FLASHCARD_DATASET", placeholderItems);
        intent.putExtra("isMojo", mojoEnabled);
        intent.putExtra("isGlobalApp", globalAppEnabled);
        intent.putExtra("KEY_FLASHCARD_THEME", theme);
        return intent;
    }

    /**
     * Merges the set's title and id, the current card's id, the component version and any extra
     * values into one bundle, and wraps the current term into the citation JSON. termDefSet must
     * be non-null when this runs.
     */
    private void logEvent(InteractionEvent event, String currTerm, Bundle fcAnalyticsEvents) {
        Bundle extras = new Bundle();
        Bundle citExtras = new Bundle();
        // A null or empty title or id becomes an empty string; content_title receives the title
        // and content_id receives the id.
        String cid = TextUtils.isEmpty(termDefSet.getTitle()) ? "" : termDefSet.getTitle();
        String cName = TextUtils.isEmpty(termDefSet.getId()) ? "" : termDefSet.getId();
        extras.putString("content_title", cid);
        extras.putString("content_id", cName);
        TermDef term = getTermDefAt(termDefSet.getItems(), toDisplayIndex(getCurrentPosition()));
        extras.putString("FLASH_CARD_ID", term != null ? term.getId() : "");

        extras.putString(ComponentVersion.COMPONENT_VERSION.propertyName,
                ComponentVersion.COMPONENT_VERSION.propertyValue);
        // Extra values are added last, so any key they share with the values above replaces them.
        if (fcAnalyticsEvents != null) {
            extras.putAll(fcAnalyticsEvents);
        }

        if (currTerm != null) {
            citExtras.putString("Current Term", currTerm);
        }
        String jsCitExtra = citation != null ? citation.toJson(citExtras) : null;

        // The event is dropped when no session callback exists.
        if (analytics != null) {
            analytics.onBookDisplayed(ContentType2.FLASHCARD, event, jsCitExtra, extras,
                    new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }

    //region event listener
    @Override
    public void onTermSelected(int index, TermDef term) {
        // With currentIndex 2, selecting 3 logs MOVE_NEXT, selecting 1 logs MOVE_PREVIOUS, and
        // reselecting 2 logs nothing; currentIndex is updated in all three cases.
        int prevIndex = currentIndex;
        if (prevIndex < index) {
            logEvent(InteractionEvent.MOVE_NEXT, term.getTerm().toString(), null);
        } else if (prevIndex > index) {
            logEvent(InteractionEvent.MOVE_PREVIOUS, term.getTerm().toString(), null);
        }
        currentIndex = index;
    }

    @Override
    public void onTermEvaluated(FlipCard card, TermDef term, Map<String, Boolean> map, int position) {

        // Every evaluation is logged as FLIP with the evaluated term, whatever the map and
        // position hold.
        logEvent(InteractionEvent.FLIP, term.getTerm().toString(), null);
    }

    @Override
    public void onCardEdited(FlipCard card, String oldValue, String newValue, boolean hasError) {
        // An edit is logged as AUDIO with the term at the current position, or with an empty
        // string when no term is there.
        TermDef term = getTermDefAt(termDefSet.getItems(), toDisplayIndex(getCurrentPosition()));
        String currTerm = (term != null) ? term.getTerm().toString() : "";
        logEvent(InteractionEvent.AUDIO, currTerm, null);
    }

    @Override
    public void onPracticeModeChanged(boolean isEnabled) {
        // Logged as FLIP_ALL with no term, whether the mode was turned on or off.
        logEvent(InteractionEvent.FLIP_ALL, null, null);
    }

    @Override
    public void onCardsSwapped(int fromPosition, int toPosition) {
        // not to be implemented
    }

    @Override
    public void onCardChecked(FlipCard card, TermDef term, boolean checked) {
        // not to be implemented
    }
    //endregion

    //region FlashcardView implementation
    @Override
    public void onDataLoaded(String jsonStr) {
        // The JSON is parsed to CustomTermDefSet and transformed into the shown set; when parsing
        // yields null, nothing is loaded and termDefSet keeps its value.
        CustomTermDefSet items = GsonHelper.fromJson(jsonStr, CustomTermDefSet.class);
        if (items != null) {
            termDefSet = items.transform();
            loadTerms(getResources().getString(R.string.assessment_tdx_review_btn), termDefSet);
        }
    }
    //endregion

    @Override
    public boolean canFlip(final FlipCard card, final TermDef term){
        return false;
    }

    public TermDef getTermDefAt(ArrayList<TermDef> terms, int idx){

        // Returns null for a null list or an index at or past the end; with three terms, index 3
        // gives null.
        return (terms != null && terms.size() > idx) ? terms.get(idx) : null;
    }

    //region activity life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlashcardTheme theme;

        Intent intent = getIntent();
        if (intent != null) {
            boolean mojoEnabled = intent.getBooleanExtra("isMojo", false);

            boolean globalAppEnabled = intent.getBooleanExtra("isGlobalApp", false);
            // Mojo mode is on when either flag is set: isGlobalApp true with isMojo false gives
            // true, and isMojo alone also gives true.
            setMojoMode(globalAppEnabled && !mojoEnabled ? true : mojoEnabled);
            setGlobalAppEnabled(globalAppEnabled);
        }

        // The theme, like the mode flags, is applied before super.onCreate, so it is already set
        // when the base class's onCreate runs.
        theme = (FlashcardTheme) intent.getSerializableExtra("KEY_FLASHCARD_THEME");
        if(theme != null)
        {
            setTheme2(theme);
        }

        super.onCreate(savedInstanceState);
        // The session callback may be null, which logEvent checks before sending.
        analytics = AltairClient.getInstance().getSessionCallback();
        setListener(this);
        setShuffleState(false);
        FragmentManager manager = getSupportFragmentManager();
        // A null saved state means first creation: the fetcher is added and the intent is read.
        // Otherwise the retained fetcher and saved fields are picked up.
        if (savedInstanceState == null) {
            dataFetcher = FlashcardDataFetcher.newInstance();

            FragmentTransaction transaction = manager.beginTransaction();
            // This tag must match the findFragmentByTag lookup used on recreation.
            transaction.add(dataFetcher, "FLASHCARD_FRAGMENT");
            transaction.commit();

            if (intent != null) {
                TermDefSet termDefs = intent.getParcelableExtra("FLASHCARD_DATASET");
                bookId = intent.getStringExtra("bookId");
                bookTitle = intent.getStringExtra("bookTitle");
                pageUrn = intent.getStringExtra("pageUrn");
                pageTitle = intent.getStringExtra("pageTitle");

                if (termDefs != null) {
                    Timber.d("onCreate(): flash card data available.");
                    flashcardId = intent.getStringExtra("FLASHCARD_ID");
                    termDefSet = termDefs;
                    loadTerms(getResources().getString(R.string.assessment_tdx_review_btn), termDefs);
                    // The citation is built from the set's id and title, and it must exist before
                    // the OPEN event below so that event can carry the current term.
                    citation = AnalyticsMetadata.of(termDefSet.getId(), termDefSet.getTitle());
                    // FLASH_CARD_OPEN
                    TermDef term = getTermDefAt(termDefs.getItems(), toDisplayIndex(getCurrentPosition()));
                    String currTerm = (term != null) ? term.getTerm().toString() : "";
                    // OPEN is logged only after termDefSet is assigned, because logEvent reads it.
                    logEvent(InteractionEvent.OPEN, currTerm, null);
                } else {
                    Timber.d("onCreate(): flash card data not available.");
                    flashcardId = intent.getStringExtra("FLASHCARD_ID");
                    // The id is used as the relative URL of the items request; the JSON result
                    // arrives in onDataLoaded while progress is shown.
                    dataFetcher.loadItems(flashcardId, this);
                    showProgress();
                }
            }
        } else {
            // The retained fetcher survives recreation and is found again by its tag.
            dataFetcher = (FlashcardDataFetcher) manager.findFragmentByTag("FLASHCARD_FRAGMENT");
            flashcardId = savedInstanceState.getString("FLASHCARD_ID");
            termDefSet = savedInstanceState.getParcelable("FLASHCARD_ITEM");
        }
    }

    @Override
    protected void onDestroy() {

        TermDef term;
        // CLOSE is logged only once terms are loaded, and before super.onDestroy runs.
        if (termDefSet != null) {
             term = getTermDefAt(termDefSet.getItems(), toDisplayIndex(getCurrentPosition()));
            String currTerm = (term != null) ? term.getTerm().toString() : "";
            logEvent(InteractionEvent.CLOSE, currTerm, null);
        }
        super.onDestroy();


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // onRestoreInstanceState runs only with saved state, after onCreate has read both fields.
        // Saved terms are reloaded; otherwise they are fetched again by id.
        if (termDefSet != null) {
            loadTerms(getResources().getString(R.string.assessment_tdx_review_btn), termDefSet);
        } else {
            dataFetcher.loadItems(flashcardId, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the reads in onCreate's recreation branch.
        outState.putString("FLASHCARD_ID", flashcardId);
        outState.putParcelable("FLASHCARD_ITEM", termDefSet);
        super.onSaveInstanceState(outState);
    }
    //endregion

    //region FlashcardDataFetcher
    public static class FlashcardDataFetcher extends BaseFragment {

        public static FlashcardDataFetcher newInstance() {

            FlashcardDataFetcher fragment = new FlashcardDataFetcher();
            // Retaining the instance keeps this fragment across configuration changes, so onCreate
            // can find it again by tag.
            fragment.setRetainInstance(true);
            return fragment;
        }

        /**
         * A new presenter is created for each call, so no earlier fetch result carries over.
         */
        public void loadItems(String flashcardId, FlashcardView listener) {
            new FlashcardPresenter(listener).fetchItems(flashcardId);
        }
    }
    //endregion
}
