package com.dratetia.altair.sdk.interactive.view.matchinggame;

import com.dratetia.altair.sdk.assessment.view.ErrorListener;
import com.dratetia.aquila.common.data.TermDefSet;

/**
 * Receives a matching game dataset once it is available, or the error that stopped its load.
 */
interface MatchingGameCallback extends ErrorListener {
    void onGameLoaded(TermDefSet data);
}
