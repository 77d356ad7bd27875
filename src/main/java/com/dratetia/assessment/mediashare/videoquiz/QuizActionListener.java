/*
 * Receives quiz actions as a VideoAction with a Bundle of extras, plus a switch for interactive
 * mode.
 */
package com.dratetia.assessment.mediashare.videoquiz;

import android.os.Bundle;

import com.dratetia.assessment.mediashare.videoquiz.data.VideoAction;

public interface QuizActionListener {
    void setInteractive(boolean isInteractive);

    void onAction(VideoAction action, Bundle bundle);
}
