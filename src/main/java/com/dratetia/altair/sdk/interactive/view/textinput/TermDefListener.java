package com.dratetia.altair.sdk.interactive.view.textinput;

import com.dratetia.aquila.common.data.TermDefSet;

/**
 * Listener class to return the TermDefSet
 */

/* default */ interface TermDefListener {
  /**
   * Method to return the TermDefSet
   * @param termDefs TermDefSet returned
   */
  void onTermDefsLoaded(TermDefSet termDefs);
}
