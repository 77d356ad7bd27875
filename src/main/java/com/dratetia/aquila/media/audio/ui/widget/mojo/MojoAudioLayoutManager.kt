package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class MojoAudioLayoutManager(context: Context) :
    LinearLayoutManager(context) {
    /**
     * Predictive item animations are always off; everything else comes from LinearLayoutManager.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
