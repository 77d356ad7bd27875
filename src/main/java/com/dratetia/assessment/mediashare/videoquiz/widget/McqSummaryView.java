/*
 * Shows a quiz summary as a spaced list. Building the view inflates its layout and attaches a
 * SummaryAdapter to the RecyclerView inside it. setQuiz hands the quiz and the selected answers, a
 * set per string key, to that adapter. setCallback passes the done callback on to the adapter as
 * its listener, and both setters work any time after construction.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.videoquiz.data.VideoQuiz;
import com.dratetia.assessment.mediashare.videoquiz.summary.SummaryAdapter;

import java.util.Map;
import java.util.Set;

public class McqSummaryView extends FrameLayout {
    public interface SummaryCallback {
        void onDone();
    }

    private SummaryCallback callback;
    private RecyclerView recyclerView;
    private SummaryAdapter adapter;

    public McqSummaryView(Context context) {
        super(context);
        this.initView(context);
    }

    public void setQuiz(VideoQuiz quiz, Map<String, Set<String>> responses) {
        this.adapter.setQuizData(quiz, responses);
    }

    public void setCallback(SummaryCallback callback) {
        this.callback = callback;
        this.adapter.setListener(callback);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout as a child of this FrameLayout, which
        // is why findViewById on the next line can find the list.
        LayoutInflater.from(context).inflate(R.layout.tdx_view_video_mcq_summary, this, true);
        recyclerView = findViewById(R.id.list);

        adapter = new SummaryAdapter();
        recyclerView.setAdapter(adapter);

        // The spacing decoration is added once here, so list items stay spaced however often the
        // quiz data is replaced.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(context));
    }
}
