/*
 * Gives empty bodies to the QuizPlayerListener callbacks, so a subclass or anonymous listener can
 * override only the callbacks it needs.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import com.dratetia.assessment.mediashare.videoquiz.QuizPlayerListener;

public class PlaybackAdapter implements QuizPlayerListener {

    @Override
    public void onStateChanged(int currentState) {

    }

    @Override
    public void onError(Throwable th) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onQuizEnded() {

    }

    @Override
    public void setControlsEnabled(boolean enable) {

    }
}
