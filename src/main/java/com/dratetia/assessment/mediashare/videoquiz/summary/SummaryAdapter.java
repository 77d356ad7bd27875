/*
 * Lays out a quiz result screen as a RecyclerView list with a header, one row per question and a
 * retry button at the end. setQuizData stores the quiz and the answer map keyed by interaction
 * key, counts correct answers and refreshes the list. getItemViewType gives view types 0, 1 and 2,
 * and onCreateViewHolder uses the same numbers to build the matching holder. onBindViewHolder
 * fills the header from the stored counts and each question row from the interaction at position
 * minus one. A tap on the retry button calls the callback from setListener.
 */
package com.dratetia.assessment.mediashare.videoquiz.summary;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.videoquiz.data.Content;
import com.dratetia.assessment.mediashare.videoquiz.data.Interaction;
import com.dratetia.assessment.mediashare.videoquiz.data.TimedInteraction;
import com.dratetia.assessment.mediashare.videoquiz.data.VideoQuiz;
import com.dratetia.assessment.mediashare.videoquiz.util.MediaHelper;
import com.dratetia.assessment.mediashare.videoquiz.widget.ArcProgressTextView;
import com.dratetia.assessment.mediashare.videoquiz.widget.InteractionContents;
import com.dratetia.assessment.mediashare.videoquiz.widget.MathMlTextView;
import com.dratetia.assessment.mediashare.videoquiz.widget.McqSummaryView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SummaryAdapter extends RecyclerView.Adapter {

    /**
     * Receives onDone from the retry button; while it is null, taps on the button do nothing.
     */
    private McqSummaryView.SummaryCallback listener;
    private VideoQuiz quiz;
    private Map<String, Set<String>> answers;
    /**
     * Both counts are recomputed only in setQuizData, and getItemCount and the header both read
     * them.
     */
    private int questionCount = 0;
    private int correctCount = 0;

    @Override
    public int getItemCount() {
        // Always at least two rows: with no questions the list holds just the header at position 0
        // and the retry button at position 1.
        return 1 + questionCount + 1;
    }

    // Header first, retry button last, one row per question in between.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        if (position == getItemCount() - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder h = (HeaderHolder) holder;
            // With no questions the title is left blank even if a quiz is set, and the progress
            // then shows 0 of 0.
            h.titleView.setText(questionCount > 0 ? quiz.title : "");
            h.progressView.setProgressText(correctCount, questionCount);
        } else if (holder instanceof SummaryItemHolder) {
            SummaryItemHolder h = (SummaryItemHolder) holder;

            // Row positions are shifted by one to skip the header, so position 1 shows interaction
            // 0. A null quiz or interaction still binds, and the row then shows default text.
            final TimedInteraction ti = quiz != null ? quiz.getInteraction(position - 1) : null;
            final Interaction q = ti != null ? ti.interaction : null;
            Set<String> selected = null;
            if (answers != null && q != null) {
                // The answer map is keyed by the interaction key, matching the keys counted in
                // setQuizData.
                selected = answers.get(q.key);
            }
            h.bind(position - 1, ti, selected);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These cases must match the numbers returned by getItemViewType.
        switch (viewType) {
            case 0:
                return HeaderHolder.create(parent);

            case 1:
                return SummaryItemHolder.create(parent);

            case 2:
                return ButtonHolder.create(parent, retryClickListener);
        }

        return null;
    }

    public void setListener(McqSummaryView.SummaryCallback listener) {
        this.listener = listener;
    }

    public void setQuizData(VideoQuiz quiz, Map<String, Set<String>> answers) {
        // Only a change of reference triggers a recount and refresh. Changing the contents of the
        // same answer map in place and passing it again leaves the counts stale.
        if (this.quiz != quiz || this.answers != answers) {
            this.quiz = quiz;
            this.answers = answers;
            questionCount = quiz != null ? quiz.getInteractionCount() : 0;
            correctCount = 0;

            // An empty or null answer map skips the loop, so correctCount stays 0.
            if (this.quiz != null && answers != null && answers.size() > 0) {
                for (TimedInteraction ti : this.quiz.interactions) {
                    String key = ti.interaction != null
                            ? ti.interaction.key : null;
                    // Interactions with a null or empty key cannot be looked up in the answer map
                    // and are not counted as correct.
                    if (!TextUtils.isEmpty(key)) {
                        final Set<String> selected = answers.get(key);
                        // For example, three keyed interactions with two correct selections give
                        // correctCount 2, and the header shows 2 of 3.
                        correctCount += ti.interaction.isCorrectAnswer(selected) ? 1 : 0;
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    private static class SummaryItemHolder extends RecyclerView.ViewHolder {

        ImageView markerView;
        MathMlTextView questionView;
        MathMlTextView selectionView;
        MathMlTextView hintView;
        TextView timeView;

        SummaryItemHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            questionView = itemView.findViewById(R.id.question);
            selectionView = itemView.findViewById(R.id.selection);
            hintView = itemView.findViewById(R.id.hint);
            markerView = itemView.findViewById(R.id.marker);
        }

        static SummaryItemHolder create(final ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tdx_view_video_mcq_summary_item, parent, false);
            return new SummaryItemHolder(v);
        }

        void bind(int idx, TimedInteraction ti, Set<String> selected) {
            Interaction q = ti != null ? ti.interaction : null;
            final Context context = itemView.getContext();
            String timeText = context.getString(R.string.video_default_time);
            List<Content> questionCnt = null;
            List<Content> selectionCnt = null;
            List<Content> hintCnt = null;
            // -1 means no marker; it stays that way unless the interaction has validation.
            int markerRes = -1;
            // The base style is kept for questions without validation, so their selection is
            // neither coloured correct nor incorrect.
            int selectStyle = R.style.Aquila_VideoMcq_Summary;

            if (q != null) {
                // The time text starts as the default string and is passed to formatDuration
                // together with the timecode.
                timeText = MediaHelper.formatDuration(itemView.getContext(), ti.timecode, timeText);
                questionCnt = InteractionContents.getChoices(q);

                // Only the first element of the selected set is shown, so with several selections
                // the displayed one depends on the set's iteration order.
                String answer = selected != null ? (String) selected.toArray()[0] : null;
                selectionCnt = InteractionContents.findContentsById(q, answer);
                boolean correctAnswer = false;

                // Questions without validation get no marker and no hint.
                if (q.validation != null) {
                    correctAnswer = q.isCorrectAnswer(selected);
                    selectStyle = correctAnswer ? R.style.Aquila_VideoMcq_Summary_Selection_Correct :
                            R.style.Aquila_VideoMcq_Summary_Selection_Incorrect;
                    if (!correctAnswer) {
                        // Only the first valid answer is looked up for the hint, even if several
                        // answers would count as correct.
                        List<String> correctList = q.getValidAnswers();
                        String correctAnswer1 = correctList != null ? correctList.get(0) : null;
                        hintCnt = InteractionContents.findContentsById(q, correctAnswer1);
                    }
                    markerRes = correctAnswer ? R.drawable.ic_correct_green_24dp : R.drawable.ic_incorrect_red_24dp;
                }
            }

            // The hint always begins with the correct-answer label, and the correct choice
            // contents follow it when found.
            List<Content> hintIncorrect = new ArrayList<>();
            hintIncorrect.add(Content.ofText(context.getResources().
                    getString(R.string.video_mcq_correct_answer_label)));
            if (hintCnt != null) {
                hintIncorrect.addAll(hintCnt);
            }
            timeView.setText(timeText);
            questionView.setContent(questionCnt);
            selectionView.setContent(selectionCnt);
            hintView.setContent(hintIncorrect);
            // The style is reapplied on every bind because recycled rows may still carry the
            // correct or incorrect style of a previous question.
            selectionView.setTextAppearance(context, selectStyle);
            selectionView.setVisibility(selectionCnt != null ? View.VISIBLE : View.GONE);
            // The correct-answer hint is only shown for wrong answers.
            hintView.setVisibility(hintCnt != null ? View.VISIBLE : View.GONE);

            // Hiding the marker when it is not set clears an icon left over from a recycled row.
            if (markerRes != -1) {
                markerView.setImageResource(markerRes);
                markerView.setVisibility(View.VISIBLE);
            } else {
                markerView.setVisibility(View.GONE);
            }
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {

        ArcProgressTextView progressView;
        TextView titleView;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            progressView = itemView.findViewById(R.id.progress);
            // The star is turned off once, when the holder is built, not on each bind.
            progressView.setShowStar(false);
        }

        static HeaderHolder create(final ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tdx_view_video_mcq_summary_header, parent, false);
            return new HeaderHolder(v);
        }
    }

    private static class ButtonHolder extends RecyclerView.ViewHolder {
        TextView retryView;

        ButtonHolder(View itemView, View.OnClickListener listener) {
            super(itemView);

            // The inflated button layout must have a TextView as its root, or this cast throws.
            retryView = (TextView) itemView;
            retryView.setText(R.string.try_again);
            retryView.setOnClickListener(listener);
        }

        static ButtonHolder create(final ViewGroup parent, View.OnClickListener listener) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tdx_view_video_mcq_action_button, parent, false);
            return new ButtonHolder(v, listener);
        }
    }

    /**
     * Built when the adapter is created, so it already exists when onCreateViewHolder passes it to
     * the button holder.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The button is disabled before onDone so that further taps cannot fire onDone
                // again. It stays enabled when no listener is set.
                v.setEnabled(false);
                listener.onDone();
            }
        }
    };
}
