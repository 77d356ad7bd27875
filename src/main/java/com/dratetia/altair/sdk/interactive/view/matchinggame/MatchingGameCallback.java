package com.dratetia.altair.sdk.interactive.view.matchinggame;

import com.dratetia.aquila.common.data.TermDefSet;

/**
 * Receives a matching game dataset once it is available.
 */
interface MatchingGameCallback {
    void onGameLoaded(TermDefSet data);
}
