/*
 * Launches an image identifier quiz with its data set and the book and page context packed into
 * intent extras, and reports each interaction to the session callback with that context.
 * readDataSet fills the context fields as a side effect, so logEvent sends null book and page
 * values until loadDataSet has run.
 */
package com.dratetia.altair.sdk.interactive.view.imageidentifier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.aquila.quiz.imageid.ui.ImageIdentifierActivity;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet;

import altair.client.AltairClient;

public class ImageIdentifierActivityImpl extends ImageIdentifierActivity {

  /**
   * These stay null until readDataSet copies them from the extras.
   */
  private String bookId, bookTitle, pageUrn, pageTitle = null;
  private CiteBookCallbacks analytics;

  public static Intent newIntent(
      Context context,
      String dataId,
      String bookId,
      String bookTitle,
      String pageUrn,
      String pageTitle,
      ImageIdDataSet data) {
    Intent newIntent = new Intent(context, ImageIdentifierActivityImpl.class);

    // Some values go into the Bundle and others straight onto the intent; all of them end up in
    // the same extras, so readDataSet finds every key in one Bundle.
    Bundle info = new Bundle();
    info.putString("IMAGEIDENTIFIER_ID", dataId);
    info.putString("bookId", bookId);
    newIntent.putExtra("bookTitle", bookTitle);
    info.putString("pageUrn", pageUrn);
    newIntent.putExtra("pageTitle", pageTitle);
    info.putParcelable("IMAGEIDENTIFIER_DATA", data);
    newIntent.putExtras(info);

    return newIntent;
  }

  private ImageIdDataSet readDataSet() {
    ImageIdDataSet data = null;

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      String id = bundle.getString("IMAGEIDENTIFIER_ID");
      bookId = bundle.getString("bookId");
      bookTitle = bundle.getString("bookTitle");
      pageUrn = bundle.getString("pageUrn");
      pageTitle = bundle.getString("pageTitle");
      // A missing or absent extra leaves data null, and that null is what loadDataSet hands back.
      data = bundle.getParcelable("IMAGEIDENTIFIER_DATA");
    }

    return data;
  }

  @Override
  protected ImageIdDataSet loadDataSet() {
    return readDataSet();
  }

  @Override
  public void logEvent(InteractionEvent event, Bundle args, AnalyticsMetadata metadata) {
    // Events raised before onCreate assigns analytics, or when the client has no session callback,
    // are dropped.
    if (analytics != null) {
      analytics.onBookRestored(
          ContentType2.IMAGEIDENTIFIER,
          event,
          metadata,
          args,
          new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Assigned after super.onCreate, so any event logged during the superclass setup finds
    // analytics still null.
    analytics = AltairClient.getInstance().getSessionCallback();
  }
}
