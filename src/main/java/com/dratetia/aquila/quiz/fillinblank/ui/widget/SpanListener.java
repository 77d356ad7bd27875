/*
 * Callbacks from blank spans to their host. delete is false when a span's dialog opens and true
 * when it closes without a pick; a picked choice arrives through onChoiceSpanSelected.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;

public interface SpanListener {
    void onSpanClicked(TextView view, SpanContent spanContent, boolean delete);
    void onChoiceSpanSelected(Choices choices, TextView view, SpanContent spanContent);
    void onImageSpanClicked( Bitmap bitmap , SpanContent spanContent, boolean delete);
}
