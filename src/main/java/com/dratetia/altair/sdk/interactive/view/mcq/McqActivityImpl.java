/*
 * Launches the shared MCQ activity with its dataset packed in the intent and forwards its
 * analytics events, tagged with book and page details, to the session callback from AltairClient.
 * createIntent writes the extras, onPostCreate reads them back and binds the dataset, and logEvent
 * sends each event once the tracker is set.
 */
package com.dratetia.altair.sdk.interactive.view.mcq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.aquila.quiz.mcq.fragment.McqActivity;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.quiz.mcq.data.McqDataSet;
import altair.client.AltairClient;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;

/**
 * MCQ View Activity
 * Mcq Activity
 */
public class McqActivityImpl extends McqActivity {

    /**
     * Set in onPostCreate; an event logged before then, or while the session callback is null, is
     * dropped.
     */
    private CiteBookCallbacks tracker2;

    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    public static Intent createIntent(Context context, String mcqId, String mcqLabel, String embeddedOn, String title,
                                      String pageLabel, String pageTitle, McqDataSet mcqDataSet) {

        Intent intent = new Intent(context, McqActivityImpl.class);
        Bundle params = new Bundle();
        params.putString("MCQ_ID", mcqId);
        params.putString("MCQ_LABEL", mcqLabel);
        params.putString("bookId", embeddedOn);
        // bookTitle and pageTitle go straight on the intent while the rest go into params;
        // putExtras merges both, so onPostCreate reads all four with getStringExtra.
        intent.putExtra("bookTitle", title);
        params.putString("pageUrn", pageLabel);
        intent.putExtra("pageTitle", pageTitle);
        params.putParcelable("MCQ_DATA", mcqDataSet);

        intent.putExtras(params);
        return intent;
    }

    @Override
    public void logEvent(InteractionEvent event, Bundle parameters, AnalyticsMetadata metadata) {
        if (tracker2 != null) {
            tracker2.onBookRestored(ContentType2.MCQ, event, metadata, parameters,
                    new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        tracker2 = AltairClient.getInstance().getSessionCallback();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle params = intent.getExtras();
            if (params != null) {
                bookId = intent.getStringExtra("bookId");
                bookTitle = intent.getStringExtra("bookTitle");
                pageUrn = intent.getStringExtra("pageUrn");
                pageTitle = intent.getStringExtra("pageTitle");
                bindDataSet((McqDataSet) params.getParcelable("MCQ_DATA"));
            }
        }
    }

    /**
     * Returns no data; the dataset comes from the intent through bindDataSet in onPostCreate
     * instead.
     */
    @Override
    protected McqDataSet loadDataSet() {
        return null;
    }
}
