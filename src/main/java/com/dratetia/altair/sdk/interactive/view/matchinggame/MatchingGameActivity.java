/*
 * Shows a matching game in a MatchView, taking the dataset from the launch intent when present and
 * otherwise fetching it by id through MatchingGameLoader, which reports back through the
 * MatchingGameCallback methods. A progress bar, the MatchView and a status text are switched so
 * that one of them is visible for loading, for content, or for failure. The game id and dataset
 * are saved with the instance state. On recreation, onCreate only reads them back, and
 * onRestoreInstanceState then either redisplays the saved dataset or fetches it again.
 */
package com.dratetia.altair.sdk.interactive.view.matchinggame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.base.BaseActivity;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.studytools.match.widget.MatchView;
import timber.log.Timber;

public class MatchingGameActivity extends BaseActivity implements MatchingGameCallback {

    private MatchView matchView;

    private ProgressBar progressBar;

    private TextView statusView;

    private MatchingGameLoader loader;

    /**
     * Id used for fetching; it is kept and saved even when the dataset came with the intent.
     */
    private String gameId;

    /**
     * Set only in onGameLoaded or from saved state, so it stays null until a dataset has arrived,
     * which makes onRestoreInstanceState fetch again.
     */
    private TermDefSet dataset;

    /**
     * Shared end point of the intent path and the loader path: stores the data, loads it into the
     * MatchView and switches to content. Passing 0 to the title update picks the practice match
     * title.
     */
    @Override
    public void onGameLoaded(TermDefSet data) {
        dataset = data;
        matchView.load(dataset, -1, null, null, MatchView.Mode.STAND_ALONE);
        matchView.showPage();
        updateActionBarTitle(0);
        showContent();

    }

    @Override
    public void onFailure(Throwable e) {
        // The status view replaces the spinner, so a failed load no longer looks like loading.
        progressBar.setVisibility(View.GONE);
        statusView.setText(R.string.warning_no_contents);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiny_quiz_match);
        bindViews();
        setupActionBar();

        // A null bundle means first creation, so the intent drives loading; otherwise display
        // waits for onRestoreInstanceState, which runs after onStart.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            loader = new MatchingGameLoader();

            // Without extras nothing is loaded and the views keep their layout state.
            if (extras != null) {
                gameId = extras.getString("MATCHING_GAME_ID");
                TermDefSet ds = extras.getParcelable("MATCHING_GAME_DATASET");
                // If it is possible to get our data right away without loading
                // it should be done, so we trigger our load function
                if (ds != null) {
                    Timber.d("onCreate(): matching game data available.");
                    onGameLoaded(ds);
                } else {
                    Timber.d("onCreate(): matching game not available.");
                    gameId = extras.getString("MATCHING_GAME_ID");
                    loader.loadGame(gameId, this);
                    // Set View states
                    showLoading();
                }
            }

        } else {
            // Set game Id and dataset from the saved instance
            gameId = savedInstanceState.getString("MATCHING_GAME_ID");
            // May be null when the activity was saved before any data arrived.
            dataset = savedInstanceState.getParcelable("MATCHING_GAME_DATASET");
        }
    }

    // HELPER FUNCTIONS SECTION

    private void bindViews() {
        matchView = (MatchView) findViewById(R.id.tiny_quiz_match);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        statusView = (TextView) findViewById(R.id.status);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        matchView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        matchView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Sets up the action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Only -1 selects the summary title; any other value, such as the 0 passed after loading,
     * shows the practice match title.
     */
    private void updateActionBarTitle(int mCurrentPage) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (mCurrentPage == -1) {
                actionBar.setTitle(getApplicationContext().getString(R.string.summary_text));
            } else {
                actionBar.setTitle(R.string.rapid_practice_match);
            }
        }
    }

    /**
     * The Up arrow enabled in setupActionBar closes this activity instead of navigating to a
     * parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // FACTORY METHOD SECTION


    public static Intent createIntent(Context context, String gameId, TermDefSet dataSet) {
        // Uses the same keys onCreate reads; a null dataSet makes onCreate fetch by gameId.
        Intent intent = new Intent(context, MatchingGameActivity.class);
        Bundle extras = new Bundle();
        extras.putString("MATCHING_GAME_ID", gameId);
        extras.putParcelable("MATCHING_GAME_DATASET", dataSet);
        intent.putExtras(extras);
        return intent;
    }

    // LIFECYLE METHOD OVERRIDES

    @Override
    protected void onStart(){
        super.onStart();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the dataset is still available the content view can be set
        if (dataset != null) {
            matchView.load(dataset, -1, null, null, MatchView.Mode.STAND_ALONE);
            matchView.showPage();
            updateActionBarTitle(0);
            showContent();
        } else {
            // If the dataset is null it needs to be reloaded from the API
            loader = new MatchingGameLoader();
            loader.loadGame(gameId, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save game ID and dataset
        outState.putString("MATCHING_GAME_ID", gameId);
        outState.putParcelable("MATCHING_GAME_DATASET", dataset);

        // Call superclass to save any view hierarchy
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears any event listener on the MatchView while the activity is stopped.
        matchView.setEventListener(null);
    }

}
