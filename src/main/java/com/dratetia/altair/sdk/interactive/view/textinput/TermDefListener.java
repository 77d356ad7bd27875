package com.dratetia.altair.sdk.interactive.view.textinput;

import com.dratetia.altair.sdk.assessment.view.ErrorListener;
import com.dratetia.aquila.common.data.TermDefSet;

/**
 * Listener class to return the TermDefSet, or the error that stopped its load
 */

/* default */ interface TermDefListener extends ErrorListener {
  /**
   * Method to return the TermDefSet
   * @param termDefs TermDefSet returned
   */
  void onTermDefsLoaded(TermDefSet termDefs);
}
