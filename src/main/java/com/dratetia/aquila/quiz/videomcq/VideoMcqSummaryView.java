/*
 * A frame layout holding a list that is backed by a summary adapter and decorated with
 * McqDividerDecoration. bindQuiz passes the quiz and a map of string keys to choice id sets to the
 * adapter. setCallback stores the callback and also hands it to the adapter as its listener.
 */
package com.dratetia.aquila.quiz.videomcq;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;
import com.dratetia.aquila.quiz.video.summary.McqSummaryAdapter;

import java.util.Map;
import java.util.Set;

@Deprecated
public class VideoMcqSummaryView extends FrameLayout {
    private RecyclerView recyclerView;
    private McqSummaryAdapter adapter;
    private SummaryCallback callback;

    public VideoMcqSummaryView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_mcq_summary, this, true);
        recyclerView = (RecyclerView)findViewById(R.id.list);
        adapter = new McqSummaryAdapter();
        recyclerView.setAdapter(adapter);

        // The decoration reads the adapter's item count on every layout and draw, so the adapter
        // must already be set.
        recyclerView.addItemDecoration(new McqDividerDecoration(context));
    }

    public void bindQuiz(@NonNull VideoQuiz quiz, @NonNull Map<String, Set<String>> choices) {
        // The adapter receives both arguments unchanged.
        adapter.setData(quiz, choices);
    }

    public void setCallback(@Nullable SummaryCallback callback) {
        this.callback = callback;
        // The callback reaches the adapter here, while the field keeps its own reference.
        adapter.setListener(callback);
    }

    // region Interfaces
    public interface SummaryCallback {
        void onAction();
    }
    // endregion
}
