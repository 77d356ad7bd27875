/*
 * Opens a tiny quiz screen from an intent that carries an interactive id and a term-definition
 * set. On first creation it adds a retained headless data fragment under the DATA_FETCHER tag,
 * built for that id. After recreation it looks up that same fragment by tag instead of making a
 * new one. onDestroy releases the RxJava 1 subscription if one is present and still active.
 */
package com.dratetia.altair.sdk.interactive.view.tinyquiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.altair.sdk.base.BaseActivity;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.aquila.common.data.TermDefSet;

import rx.Subscription;

public class TinyQuizActivity extends BaseActivity {

    private TinyQuizDataFragment dataFragment;
    private Subscription subscription;
    private String interactiveId;

    /**
     * Static method used to create an intent to launch the activity.
     */
    public static Intent createIntent(Context context,
                                      String interactiveID,
                                      TermDefSet termDefSet) {
        Intent intent = new Intent(context, TinyQuizActivity.class);
        Bundle bundle = new Bundle();
        // These keys, ID and TEXT_INPUT_DATA, are the ones onCreate reads back.
        bundle.putString("ID", interactiveID);
        bundle.putParcelable("TEXT_INPUT_DATA", termDefSet);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Read on every creation, including recreation, since the intent survives while fields do
        // not.
        Bundle args = getIntent().getExtras();
        // With no extras, interactiveId stays null and the fragment below is still created, with a
        // null id.
        if (args != null) {
            interactiveId = args.getString("ID");
            TermDefSet tds = args.getParcelable("TEXT_INPUT_DATA");
        }
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            // Skipped after recreation so a second fragment is not added; the retained one is
            // found by tag instead.
            dataFragment = TinyQuizDataFragment.newInstance(interactiveId);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dataFragment, "DATA_FETCHER");
            ft.commit();
        } else {
            dataFragment =
                    (TinyQuizDataFragment) fm.findFragmentByTag("DATA_FETCHER");
        }
    }

    @Override
    protected void onDestroy() {
        // Checks both null and state, so destroy works whether or not a subscription was ever set.
        if ((subscription != null) && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }


    public static class TinyQuizDataFragment extends BaseFragment {

        /**
         * Retained across configuration changes; a TinyQuizLoader is constructed for the id during
         * creation.
         */
        public static TinyQuizDataFragment newInstance(String interactiveId) {
            TinyQuizDataFragment fragment = new TinyQuizDataFragment();
            fragment.setRetainInstance(true);
            new TinyQuizLoader(interactiveId);
            return fragment;
        }

    }

}
