/*
 * Shows the results of a video multiple-choice quiz as a list: a header with the quiz title and a
 * correct-out-of-total arc, one row per timed question, and a final try-again button. setQuizData
 * stores the quiz and the map from question id to chosen keys, counts the correct answers once,
 * and refreshes the list. onBindViewHolder then finds each row's question by position and its
 * selection by question id. The button reports through the registered SummaryCallback's onDone.
 */
package quiz2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.SolbeVo;
import com.dratetia.aquila.quiz.widget.ArcProgressTextView;

import app.log.MediaHelper;

import quiz.video.ui.InteractionContents;
import quiz.video.ui.VideoMcqSummaryView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class VideoMcqSummaryAdapter extends RecyclerView.Adapter {
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        MathMlTextView questionView;
        MathMlTextView selectionView;
        MathMlTextView hintView;
        ImageView markerView;

        ItemViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.time);
            questionView = itemView.findViewById(R.id.question);
            selectionView = itemView.findViewById(R.id.selection);
            hintView = itemView.findViewById(R.id.hint);
            markerView = itemView.findViewById(R.id.marker);
        }

        static ItemViewHolder create(@NonNull ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.view_video_mcq_summary_item, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Starts from defaults (default time text, neutral style, no prompt, choice or marker), so
         * a null interaction still renders as a blank row.
         */
        void bind(int index, @Nullable TimedInteraction timedInteraction, @Nullable Set<String> selections) {
            final Context context = itemView.getContext();
            String timeString = context.getString(com.dratetia.aquila.media.R.string.video_default_time);
            int style = R.style.Aquila_VideoMcq_Summary;
            List<Content> prompt = null;
            List<Content> selectedChoice = null;
            List<Content> choice = null;
            int markerResId = -1;

            final Interaction interaction = (timedInteraction != null) ? timedInteraction.interaction : null;
            if (interaction != null) {
                timeString = MediaHelper.formatDuration(itemView.getContext(), timedInteraction.time, timeString);
                prompt = InteractionContents.getPromptContents(interaction);

                // Only the first key returned by the set's iterator is shown; a null or empty set
                // gives a null key.
                String selectedKey = (selections != null && !selections.isEmpty()) ? selections.iterator().next() : null;
                selectedChoice = InteractionContents.findChoiceContents(interaction, selectedKey);

                // Without a validation nothing is graded, so the selection keeps the neutral style
                // and neither marker nor hint appears.
                if (interaction.validation != null) {
                    boolean correct = interaction.evaluate(selections);

                    style = (correct) ? R.style.Aquila_VideoMcq_Summary_Selection_Correct
                            : R.style.Aquila_VideoMcq_Summary_Selection_Incorrect;
                    if (!correct) {
                        List<String> correctKeys = interaction.getCorrectChoices();
                        // Only the first correct key's contents go into the hint.
                        String correctKey = (correctKeys != null) ? correctKeys.get(0) : null;
                        choice = InteractionContents.findChoiceContents(interaction, correctKey);
                    }
                    markerResId = (correct) ? R.drawable.ic_correct_green_24dp : R.drawable.ic_incorrect_red_24dp;
                }
            }

            // Set hint to display correct answers
            List<Content> hintContents = new ArrayList<>();
            final Resources resources = context.getResources();
            final String labelText = resources.getString(R.string.video_mcq_correct_answer_label);
            hintContents.add(Content.from(labelText));
            // The label is always added, but the hint view is shown only when a correct answer was
            // found, so it stays hidden for correct and ungraded rows.
            if (choice != null) {
                hintContents.addAll(choice);
            }

            // Every view is set on each bind, including the hidden cases, because holders are
            // recycled and would otherwise show the previous question's state.
            timeView.setText(timeString);
            questionView.setContent(prompt);
            selectionView.setContent(selectedChoice);
            selectionView.setTextAppearance(context, style);
            selectionView.setVisibility((selectedChoice != null) ? View.VISIBLE : View.GONE);
            hintView.setContent(hintContents);
            hintView.setVisibility((choice != null) ? View.VISIBLE : View.GONE);
            // -1 means no marker, so ungraded or missing interactions hide the marker.
            if (markerResId != -1) {
                markerView.setImageResource(markerResId);
                markerView.setVisibility(View.VISIBLE);
            } else {
                markerView.setVisibility(View.GONE);
            }
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ArcProgressTextView progressView;

        HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            progressView = itemView.findViewById(R.id.progress);
            progressView.setStarVisible(false);
        }

        static HeaderViewHolder create(@NonNull ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.view_video_mcq_summary_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    /**
     * The layout's root view is cast to TextView, so view_video_mcq_action_button needs a TextView
     * root. Its text and click listener are fixed once, at creation.
     */
    private static class ActionViewHolder extends RecyclerView.ViewHolder {
        TextView actionButton;

        ActionViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            actionButton = (TextView)itemView;
            actionButton.setText(R.string.try_again);
            actionButton.setOnClickListener(listener);
        }

        static ActionViewHolder create(@NonNull ViewGroup parent, View.OnClickListener listener) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.view_video_mcq_action_button, parent, false);
            return new ActionViewHolder(view, listener);
        }
    }

    @Override
    public int getItemCount() {
        // Even an empty or null quiz still shows 2 rows: the header and the try-again button.
        return itemCount + 1 + 1; /* +1 for header & +1 for footer */
    }

    @Override
    public int getItemViewType(int position) {
        final int lastPosition = getItemCount() - 1;
        // 0 is the header, 2 the footer and 1 a question. With 3 questions, getItemCount is 5:
        // position 0 gives 0, positions 1 to 3 give 1, and position 4 gives 2. These codes must
        // match the switch in onCreateViewHolder.
        return (position == 0) ? 0 : ((position == lastPosition) ? 2 : 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder)viewHolder;
            // quiz is non-null whenever itemCount is above zero, because setQuizData sets
            // itemCount to 0 for a null quiz.
            holder.titleView.setText((itemCount > 0) ? quiz.title : "");
            holder.progressView.setFractionProgress(correctCount, itemCount);
        } else if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder)viewHolder;

            // Position 1 binds question 0. A missing quiz, interaction or answer map passes null,
            // which bind renders with its defaults.
            final TimedInteraction timedInteraction = (quiz != null) ? quiz.getInteractionAt(position - 1) : null; /* -1 header */
            final Interaction interaction = (timedInteraction != null) ? timedInteraction.interaction : null;
            final Set<String> selection = (selectedAnswers != null && interaction != null) ? selectedAnswers.get(interaction.id) : null;

            holder.bind(position - 1, timedInteraction, selection); /* -1 header */
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0: viewHolder = HeaderViewHolder.create(parent); break;
            case 1: viewHolder = ItemViewHolder.create(parent); break;
            case 2: viewHolder = ActionViewHolder.create(parent, retryClickListener); break;
        }
        return viewHolder;
    }

    public void setListener(VideoMcqSummaryView.SummaryCallback listener) {
        this.listener = listener;
    }

    public void setQuizData(SolbeVo quiz, Map<String, Set<String>> selectedAnswers) {
        // Work happens only when the quiz or map is a different object. Passing the same map after
        // changing its contents neither recounts nor refreshes.
        if (this.quiz != quiz || this.selectedAnswers != selectedAnswers) {
            this.quiz = quiz;
            this.selectedAnswers = selectedAnswers;

            itemCount = (this.quiz != null) ? this.quiz.size() : 0;
            correctCount = 0;
            // Counting runs only with a non-empty map. Each question with a non-empty id is
            // evaluated against its map entry, which is null if the question was unanswered. For
            // example, three questions with two answered and one of those right gives correctCount
            // 1, and the header shows 1 of 3.
            if (this.quiz != null && this.selectedAnswers != null && this.selectedAnswers.size() > 0) {
                for (TimedInteraction timedInteraction : this.quiz.interactions) {
                    final Interaction interaction = timedInteraction.interaction;
                    final String questionID = (interaction != null) ? interaction.id : null;
                    if (TextUtils.isEmpty(questionID)) {
                        continue;
                    }

                    final Set<String> selectedKeys = this.selectedAnswers.get(questionID);
                    correctCount += (timedInteraction.interaction.evaluate(selectedKeys) ? 1 : 0);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * The button disables itself before calling onDone, so further taps send no more callbacks.
     * With no listener set, a tap does nothing and the button stays enabled.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                v.setEnabled(false);
                listener.onDone();
            }
        }
    };

    /**
     * Both counts are cached by setQuizData: the question count for getItemCount and the correct
     * count for the header.
     */
    private int itemCount = 0;
    private int correctCount = 0;

    private SolbeVo quiz;
    private Map<String, Set<String>> selectedAnswers;
    private VideoMcqSummaryView.SummaryCallback listener;
}
