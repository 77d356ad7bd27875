/*
 * Thin subclass of AudioPlaylistView that adds no behaviour; its one constructor takes the XML
 * inflation arguments and passes them to the parent.
 */
package com.dratetia.altair.mmi.sdk.viewcontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.aquila.media.audio.ui.widget.AudioPlaylistView;

public class CiteAudioPlayListView extends AudioPlaylistView {

    public CiteAudioPlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
