/*
 * RecyclerView adapter showing a video quiz's results: a header with the quiz title and a
 * correct-of-total progress arc, one row per quiz entry, and a final try-again button. setData
 * stores the quiz and the answers map keyed by interaction id, precomputes the row count and the
 * number of correct answers, and refreshes the list. onBindViewHolder uses those cached counts and
 * looks up each row's interaction and chosen ids. The button hands control back through the
 * SummaryCallback given to setListener.
 */
package com.dratetia.aquila.quiz.video.summary;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.videomcq.InteractionContent;
import com.dratetia.aquila.quiz.videomcq.VideoMcqSummaryView.SummaryCallback;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;
import com.dratetia.aquila.quiz.widget.ArcProgressTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for the video interaction MCQ summary view.
 */
@Deprecated
public class McqSummaryAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_SUMMARY_ITEM = 1;
    private static final int VIEW_TYPE_ACTION_BUTTON = 2;
    private VideoQuiz quiz;
    private Map<String, Set<String>> answers;
    /**
     * choiceCount is quiz.size() and decides how many middle rows exist. correctCount is the
     * number of interactions whose evaluate returned true. setData is the only place either is
     * recomputed.
     */
    private int choiceCount = 0;
    private int correctCount = 0;

    private SummaryCallback listener;

    /**
     * Disables the tapped button before calling onAction, so further taps on that view do nothing.
     * With no listener set, the tap is ignored and the button stays enabled.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                view.setEnabled(false);
                listener.onAction();
            }
        }
    };

    // header + N items + action button
    @Override
    public int getItemCount() {
        // With a null quiz, choiceCount is 0 and the count is 2, so the header and button still
        // show.
        return 1 + choiceCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and the last position is the button; anything between maps to
        // interaction index position - 1. With 3 entries the count is 5: positions 1 to 3 are rows
        // and 4 is the button.
        return position == 0
            ? VIEW_TYPE_HEADER
            : position == (getItemCount() - 1) ? VIEW_TYPE_ACTION_BUTTON : VIEW_TYPE_SUMMARY_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder header = (HeaderHolder) holder;
            // The title is blanked when there are no entries; the progress view receives
            // correctCount and choiceCount, for example 2 and 3.
            header.titleView.setText(choiceCount > 0 ? quiz.title : "");
            header.progressView.setProgressLabel(correctCount, choiceCount);
        } else if (holder instanceof SummaryItemHolder) {
            SummaryItemHolder itemHolder = (SummaryItemHolder) holder;
            // A missing quiz or interaction passes nulls to bind, which then shows the default
            // time and hides the selection, hint and marker.
            TimedInteraction timedInteraction = quiz != null ? quiz.getInteractionAt(position - 1) : null;
            Interaction interaction = timedInteraction != null ? timedInteraction.interaction : null;
            // A null choice set is passed on when the user has no entry for this interaction id.
            Set<String> userChoices = (answers != null && interaction != null) ? answers.get(interaction.id) : null;
            itemHolder.bind(position - 1, timedInteraction, userChoices);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the three constants from getItemViewType reach here; any other value returns null.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return HeaderHolder.create(parent);
            case VIEW_TYPE_SUMMARY_ITEM:
                return SummaryItemHolder.create(parent);
            case VIEW_TYPE_ACTION_BUTTON:
                return ActionButtonHolder.create(parent, retryClickListener);
        }

        return null;
    }

    public void setListener(SummaryCallback listener) {
        this.listener = listener;
    }

    public void setData(VideoQuiz quiz, Map<String, Set<String>> answers) {
        // Compares references, so calling again with the same quiz and the same map object returns
        // here without recounting or refreshing, even if the map's contents changed.
        if (this.quiz == quiz && this.answers == answers) {
            return;
        }

        this.quiz = quiz;
        this.answers = answers;
        choiceCount = quiz != null ? quiz.size() : 0;

        // Reset before counting; it stays 0 when the quiz is null or the answers map is null or
        // empty.
        correctCount = 0;

        if (this.quiz != null && answers != null && answers.size() > 0) {
            for (TimedInteraction timedInteraction : this.quiz.interactions) {
                String id = timedInteraction.interaction != null ? timedInteraction.interaction.id : null;
                // Interactions without an id are skipped and never count as correct.
                if (TextUtils.isEmpty(id)) {
                    continue;
                }

                Set<String> userChoices = answers.get(id);
                // evaluate receives null when this id has no answer; each true result adds one.
                correctCount += timedInteraction.interaction.evaluate(userChoices) ? 1 : 0;
            }
        }

        // A full refresh, since both counts and every row may have changed.
        notifyDataSetChanged();
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ArcProgressTextView progressView;

        HeaderHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            progressView = (ArcProgressTextView) itemView.findViewById(R.id.progress);
            progressView.setShowStar(false);
        }

        static HeaderHolder create(final ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.view_video_mcq_summary_header, parent, false);
            return new HeaderHolder(itemView);
        }
    }

    private static class SummaryItemHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        MathMlTextView questionView;
        MathMlTextView selectionView;
        MathMlTextView hintView;
        ImageView markerView;

        SummaryItemHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time);
            questionView = (MathMlTextView) itemView.findViewById(R.id.question);
            selectionView = (MathMlTextView) itemView.findViewById(R.id.selection);
            hintView = (MathMlTextView) itemView.findViewById(R.id.hint);
            markerView = (ImageView) itemView.findViewById(R.id.marker);
        }

        static SummaryItemHolder create(final ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.view_video_mcq_summary_item, parent, false);
            return new SummaryItemHolder(itemView);
        }

        /**
         * Fills one row with the interaction's formatted time, its prompt, the user's selection
         * and, for a wrong answer, a hint with the correct choice. The selection style and marker
         * change only when the interaction has validation. Without an interaction, the row keeps
         * the default time string and hides the selection, hint and marker.
         */
        void bind(int index, TimedInteraction timedInteraction, Set<String> userChoices) {
            Context context = itemView.getContext();
            String time = context.getString(com.dratetia.aquila.media.R.string.video_default_time);
            int selectionStyleId = R.style.Aquila_VideoMcq_Summary;
            Interaction interaction = timedInteraction != null ? timedInteraction.interaction : null;
            List<Content> correctContent = null;
            List<Content> questionContent = null;
            List<Content> selectedContent = null;
            int markerId = -1;

            if (interaction != null) {
                time = TimeFormatter.formatDuration(itemView.getContext(), timedInteraction.time, time);
                questionContent = InteractionContent.getPromptContent(interaction);
                // Uses only the first element of the set's array, in the set's iteration order. A
                // non-null set must hold at least one id, or toArray()[0] throws.
                selectedContent = InteractionContent.findChoiceContent(
                    interaction, userChoices != null ? (String) userChoices.toArray()[0] : null);

                // Without validation, the selection keeps the neutral summary style and no hint or
                // marker appears.
                if (interaction.validation != null) {
                    boolean isCorrect = interaction.evaluate(userChoices);
                    selectionStyleId = isCorrect
                        ? R.style.Aquila_VideoMcq_Summary_Selection_Correct
                        : R.style.Aquila_VideoMcq_Summary_Selection_Incorrect;
                    if (!isCorrect) {
                        // The hint shows only the first correct choice id; a non-null list must be
                        // non-empty because get(0) is called.
                        List<String> correctChoices = interaction.getCorrectChoices();
                        correctContent = InteractionContent.findChoiceContent(
                            interaction,correctChoices != null ? correctChoices.get(0) : null);
                    }

                    markerId = isCorrect ? R.drawable.ic_correct_green_24dp : R.drawable.ic_incorrect_red_24dp;
                }
            }

            // The label is always added, but the hint view stays hidden unless correctContent was
            // found.
            List<Content> hintContent = new ArrayList<>();
            hintContent.add(Content.from(context.getResources().getString(R.string.video_mcq_correct_answer_label)));
            if (correctContent != null) {
                hintContent.addAll(correctContent);
            }

            timeView.setText(time);
            questionView.setContent(questionContent);
            selectionView.setContent(selectedContent);
            hintView.setContent(hintContent);

            // Style and visibility are set on every bind so a recycled row does not keep the look
            // of a previous row.
            selectionView.setTextAppearance(context, selectionStyleId);
            selectionView.setVisibility(selectedContent != null ? View.VISIBLE : View.GONE);
            hintView.setVisibility(correctContent != null ? View.VISIBLE : View.GONE);

            // markerId stays -1 when no validation ran, and the marker is then hidden explicitly
            // for the same recycling reason.
            if (markerId != -1) {
                markerView.setImageResource(markerId);
                markerView.setVisibility(View.VISIBLE);
            } else {
                markerView.setVisibility(View.GONE);
            }
        }
    }

    private static class ActionButtonHolder extends RecyclerView.ViewHolder {
        TextView  button;

        ActionButtonHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            // the inflated layout itself is the button
            button = (TextView) itemView;
            // The text is set once, at creation, because it does not vary with the position.
            button.setText(R.string.try_again);
            button.setOnClickListener(clickListener);
        }

        static ActionButtonHolder create(final ViewGroup parent, View.OnClickListener onClick) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.view_video_mcq_action_button, parent, false);
            return new ActionButtonHolder(itemView, onClick);
        }
    }
}
