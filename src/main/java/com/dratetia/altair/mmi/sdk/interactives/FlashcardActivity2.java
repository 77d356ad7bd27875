/*
 * Base activity for flashcard screens; it builds its layout in code. The configuration fields are
 * read once in onCreate to choose between MojoFlashcardView and FlashcardView and to set up the
 * chosen view. A subclass therefore sets them before calling super.onCreate. Every setter except
 * setMojoMode also passes later changes to the live view. loadTerms and showProgress switch
 * between the progress bar and the deck and need onCreate to have run.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.aquila.basics.card.CardListener;
import com.dratetia.aquila.basics.card.FlashcardTheme;
import com.dratetia.aquila.basics.flashcard.widget.FlashcardView;
import com.dratetia.aquila.basics.flashcard.widget.MojoFlashcardView;
import com.dratetia.aquila.common.data.TermDefSet;

/**
 * Base flashcard deck screen: a toolbar, a progress bar while the deck loads, and the deck of
 * flip cards. The mode, theme and listener are set by the subclass before onCreate builds the
 * deck view.
 */
public abstract class FlashcardActivity2 extends AppCompatActivity {

    /**
     * Read only in onCreate; changing it afterwards does not affect the deck already built.
     */
    private boolean mojoMode;
    private boolean globalAppEnabled;
    private boolean shuffleState;
    /**
     * The theme used when the subclass sets none.
     */
    private FlashcardTheme theme2 = FlashcardTheme.LIGHT;
    /**
     * Kept so that a listener set before onCreate is attached once the view exists.
     */
    private CardListener listener;

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private FlashcardView flashcardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The mojo deck is used for the mojo and global apps; the plain deck otherwise.
        flashcardView = (mojoMode || globalAppEnabled) ? new MojoFlashcardView(this) : new FlashcardView(this, null);
        flashcardView.setTheme(theme2);
        flashcardView.setGlobalAppEnabled(globalAppEnabled);
        flashcardView.setShuffleState(shuffleState);
        flashcardView.setStandAlone(true);
        if (listener != null) {
            flashcardView.setEventListener(listener);
        }
        // Height 0 with weight 1 lets the deck fill the space below the toolbar and the progress
        // bar.
        root.addView(flashcardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // The toolbar becomes the action bar after setContentView, and its up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setMojoMode(boolean mojoMode) {
        this.mojoMode = mojoMode;
    }

    /**
     * This setter and the ones below store the value for onCreate and also apply it to the view
     * once it exists, so they work both before and after creation.
     */
    public void setGlobalAppEnabled(boolean globalAppEnabled) {
        this.globalAppEnabled = globalAppEnabled;
        if (flashcardView != null) {
            flashcardView.setGlobalAppEnabled(globalAppEnabled);
        }
    }

    public void setTheme2(FlashcardTheme theme) {
        this.theme2 = theme;
        if (flashcardView != null) {
            flashcardView.setTheme(theme);
        }
    }

    /** Receives the card events: selection, flips, edits and practice mode. */
    public void setListener(CardListener listener) {
        this.listener = listener;
        if (flashcardView != null) {
            flashcardView.setEventListener(listener);
        }
    }

    public void setShuffleState(boolean shuffle) {
        this.shuffleState = shuffle;
        if (flashcardView != null) {
            flashcardView.setShuffleState(shuffle);
        }
    }

    /** Shows the deck with the given title. */
    public void loadTerms(String title, TermDefSet termDefSet) {
        // Needs onCreate to have run. A null or empty title clears the toolbar title.
        progressBar.setVisibility(View.GONE);
        flashcardView.setVisibility(View.VISIBLE);
        toolbar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        flashcardView.setValue(termDefSet);
        flashcardView.loadTermDefSet(termDefSet);
    }

    /** Shows the progress bar in place of the deck until loadTerms is called. */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        flashcardView.setVisibility(View.GONE);
    }

    /** Pager position of the card shown, or -1 before the deck is shown. */
    public int getCurrentPosition() {
        // flashcardView is null until onCreate, so -1 means onCreate has not run yet.
        return flashcardView != null ? flashcardView.getCurrentPosition() : -1;
    }

    /** Index in the deck's terms of the card at the given pager position. */
    public int toDisplayIndex(int position) {
        // Before onCreate the position is returned unchanged.
        return flashcardView != null ? flashcardView.pagerPositionFor(position) : position;
    }
}
