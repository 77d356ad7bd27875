/*
 * Shows a term definition text input screen: a spinner while loading, the input view once a
 * TermDefSet arrives, or a warning text on failure. The set comes from the launching intent's
 * extras or, when those carry none, from a network load started through a retained fragment, which
 * also keeps the loaded set across recreation. On first creation the fragment is added and the set
 * is either shown or requested. After recreation the fragment is found by its tag, and
 * onRestoreInstanceState either redraws the kept set or starts a new load.
 */
package com.dratetia.altair.sdk.interactive.view.textinput;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.base.BaseActivity;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.textinput.widget.TextInputView;

/**
 * This class provides the View logic for a TextInput
 */
public class TextInputActivity extends BaseActivity implements TermDefListener {

  /**
   * Read from the extras on every creation, then replaced by the saved value after recreation.
   */
  private String inputId;

  /**
   * Retained across configuration changes, so it outlives this activity and carries the last
   * loaded set to the next instance.
   */
  private TextInputDataFragment dataFragment;

  private TextInputView inputView;

  private ProgressBar progressBar;

  private TextView statusView;

  /**
   * Creates the activity using extras
   *
   * @param context Context creating the Intent
   * @param id      Identifier for the Item
   * @param title   Title String for the Item
   * @param set     TermDefSet
   * @return holds all the info to start up the TextInputActivity
   */
  public static Intent createIntent(Context context, String id, String title, TermDefSet set) {
    Intent intent = new Intent(context, TextInputActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("TEXT_INPUT_ID", id);
    bundle.putString("TITLE", title);
    bundle.putParcelable("TEXT_INPUT_DATA", set);
    intent.putExtras(bundle);
    return intent;
  }

  private void setupActionBar() {
    ActionBar ab = getSupportActionBar();

    if (ab != null) {
      // Enable the Up button

      ab.setTitle("");
      ab.setDisplayShowHomeEnabled(true);
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
    }
  }

  private void bindViews() {
    // Must run after setContentView, since findViewById searches the inflated layout; the show
    // methods rely on these fields.
    inputView = (TextInputView) findViewById(R.id.text_input);
    progressBar = (ProgressBar) findViewById(R.id.progress);
    statusView = (TextView) findViewById(R.id.status);
  }

  private void showResult(TermDefSet set) {
    inputView.setValues(set);
    showContent();
  }

  private void showContent() {
    progressBar.setVisibility(View.GONE);
    inputView.setVisibility(View.VISIBLE);
    statusView.setVisibility(View.GONE);
  }

  private void showLoading() {
    progressBar.setVisibility(View.VISIBLE);
    inputView.setVisibility(View.GONE);
    statusView.setVisibility(View.GONE);
  }

  @Override
  public void onTermDefsLoaded(TermDefSet termDefs) {
    showResult(termDefs);
    // Storing the set in the retained fragment lets a recreated activity redraw it without loading
    // again; dataFragment must already be assigned, which onCreate does before its first call
    // here.
    dataFragment.termDefSet = termDefs;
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
    setContentView(R.layout.activity_text_input);

    bindViews();

    FragmentManager fm = getSupportFragmentManager();
    Bundle extras = getIntent().getExtras();
    inputId = extras.getString("TEXT_INPUT_ID");

    setupActionBar();

    if (savedInstanceState == null) {

      dataFragment = TextInputDataFragment.newInstance();
      FragmentTransaction tx = fm.beginTransaction();
      tx.add(dataFragment, "TEXT_INPUT_FRAGMENT");
      tx.commit();

      // A set carried by the intent is shown at once; otherwise a load starts and the spinner
      // stays until onTermDefsLoaded or onFailure.
      TermDefSet newTermDefSet = extras.getParcelable("TEXT_INPUT_DATA");
      if (newTermDefSet != null) {
        onTermDefsLoaded(newTermDefSet);
      } else {
        dataFragment.loadTermDefs(inputId, this);
        // Calling this after starting the load is fine because results are delivered on the main
        // thread later, after onCreate returns.
        showLoading();
      }

    } else {
      // Found by the same tag used when adding it; its termDefSet survives because the fragment is
      // retained.
      dataFragment = (TextInputDataFragment) fm.findFragmentByTag("TEXT_INPUT_FRAGMENT");
      setupActionBar();
      inputId = savedInstanceState.getString("TEXT_INPUT_ID");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Skips hiding the keyboard when the pause comes from a configuration change such as rotation,
    // since the activity is about to be recreated.
    if (!isChangingConfigurations()) {
      // Hide keyboard
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    TermDefSet termDefs = dataFragment.termDefSet;
    if (termDefs != null) {
      showResult(termDefs);
    } else {
      // With no stored set, a new load starts with this activity as listener, since the fragment
      // keeps no listener of its own.
      dataFragment.loadTermDefs(inputId, this);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("TEXT_INPUT_ID", inputId);
    super.onSaveInstanceState(outState);
  }

  /**
   * This class loads the UI Fragment
   */
  public static class TextInputDataFragment extends BaseFragment {
    /**
     * Last loaded set, kept across recreation because the fragment is retained.
     */
    protected TermDefSet termDefSet;

    public static TextInputDataFragment newInstance() {
      TextInputDataFragment fragment = new TextInputDataFragment();
      fragment.setRetainInstance(true);
      return fragment;
    }

    /**
     * Each call builds a new loader bound to the given listener; results go straight to that
     * listener, not to this fragment.
     */
    public void loadTermDefs(String textInputId, TermDefListener listener) {
      TextInputLoader loader = new TextInputLoader(listener);
      loader.load(textInputId);
    }
  }
}
