/*
 * Single-method callback that receives the View that was clicked.
 */
package com.dratetia.aries.callback;

import android.view.View;

public interface ViewCallback {
  void onViewClicked(View v);
}
