/*
 * A concrete video quiz screen that adds nothing of its own: createQuiz returns null, so it
 * supplies no quiz, and sendEvent drops every analytics event it receives.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;

import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.quiz.video.BaseVideoQuizActivity;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

public class CiteVideoMcqActivity extends BaseVideoQuizActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected VideoQuiz createQuiz() {
        return null;
    }

    @Override
    public void sendEvent(InteractionEvent action, Bundle analyticsData, AnalyticsMetadata metadata) {
    }
}
