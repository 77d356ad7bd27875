/*
 * Holds the guided example shown by an interactive screen. The example comes first from a
 * parcelable extra on the launching intent and can later be swapped by events on the shared event
 * bus. loadExample simply returns whatever example is held at the moment it is called, so what it
 * returns depends on when the host asks.
 */
package com.dratetia.altair.sdk.interactive.view.guidedexample;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dratetia.altair.mmi.sdk.interactives.InteractiveActivity;
import com.dratetia.altair.sdk.base.EventBus;
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample;

import io.reactivex.observers.DisposableObserver;

public class GuidedExampleActivityImpl extends InteractiveActivity {

  /**
   * The intent carries no extras, so a screen launched this way starts with a null example until
   * one is posted on the bus.
   */
  public static Intent newIntent(Context context) {
    Intent newIntent = new Intent(context, GuidedExampleActivityImpl.class);

    return newIntent;
  }

  private GuidedExample example;

  private DisposableObserver<GuidedExample> subscription;

  @Override
  protected GuidedExample loadExample() {
    return this.example;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // A null intent or a missing extra leaves example null.
    example = intent != null ? intent.getParcelableExtra("GUIDED_EXAMPLE_DATA") : null;

    // Later GuidedExample events from the bus replace the current example. This subscription is
    // disposed in onDestroy.
    subscription = EventBus.INSTANCE
        .eventsOfType(GuidedExample.class)
        .subscribeWith(
            new DisposableObserver<GuidedExample>() {
              @Override
              public void onNext(GuidedExample example) {
                GuidedExampleActivityImpl.this.example = example;
              }

              @Override
              public void onComplete() {
                Log.d(GuidedExampleActivityImpl.class.getCanonicalName(), "onComplete");
              }

              @Override
              public void onError(Throwable e) {
                // Errors are only logged. Under the RxJava contract the stream ends after onError,
                // so no later examples reach this screen.
                Log.d(GuidedExampleActivityImpl.class.getCanonicalName(), e.toString());
              }
            });
  }

  @Override
  protected void onDestroy() {
    if (subscription != null) {
      subscription.dispose();
      // Clearing the field makes a second pass through onDestroy skip the dispose call.
      subscription = null;
    }
    super.onDestroy();
  }
}
