/*
 * Injectable type constructed per quiz id; its constructor stores no state.
 */
package com.dratetia.altair.sdk.interactive.view.tinyquiz;

import com.dratetia.altair.sdk.base.BaseInjectable;

public class TinyQuizLoader extends BaseInjectable {

    public TinyQuizLoader(String id) {
    }

}
