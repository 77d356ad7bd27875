/*
 * Player callback that also hears when the quiz ends and can enable or disable controls.
 */
package com.dratetia.assessment.mediashare.videoquiz;

public interface QuizPlayerListener extends VideoPlayer.PlayerCallback {
    void onQuizEnded();

    void setControlsEnabled(boolean enabled);
}
