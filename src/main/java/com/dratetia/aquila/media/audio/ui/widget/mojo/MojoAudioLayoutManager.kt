package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class MojoAudioLayoutManager(context: Context) :
    LinearLayoutManager(context) {
    /**
     * X1 always returns false; everything else comes from LinearLayoutManager.
     */
    override fun X1(): Boolean {
        return false
    }
}
