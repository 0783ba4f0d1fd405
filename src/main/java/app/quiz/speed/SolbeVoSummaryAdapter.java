/*
 * Feeds a RecyclerView with a quiz summary made of three kinds of row. The first row is a header
 * with the quiz title and a correct-out-of-total progress arc. Next comes one row per interaction,
 * showing its time, the question, the chosen answer and, when that answer is wrong, the correct
 * one. The last row is a retry button. setQuizData stores the quiz and a map from interaction id
 * to selected titles, counts the items and the correct answers once, and refreshes the list.
 * Binding then only reads those fields, and retry clicks go to the listener given to
 * setActionListener.
 */
package app.quiz.speed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.solbevo.data.Content;
import com.dratetia.assessment.mediashare.solbevo.data.Interaction;
import com.dratetia.assessment.mediashare.solbevo.data.TimedInteraction;
import com.dratetia.assessment.mediashare.solbevo.data.SolbeVo;
import com.dratetia.assessment.mediashare.solbevo.widget.ArcProgressTextView;
import com.dratetia.assessment.mediashare.solbevo.widget.InteractionContents;
import com.dratetia.assessment.mediashare.solbevo.widget.MathMlTextView;
import com.dratetia.assessment.mediashare.solbevo.widget.SolbeVoSummaryView;

import app.config.MediaHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SolbeVoSummaryAdapter extends RecyclerView.Adapter {
    private SolbeVo quiz;
    private Map<String, Set<String>> answers;
    /**
     * Both counts are recomputed only in setQuizData and stay 0 until quiz data is set, which
     * leaves just the header and button rows.
     */
    private int itemCount = 0, correctCount = 0;
    private SolbeVoSummaryView.SummaryCallback actionListener;

    @Override
    public int getItemCount() {
        // Two extra rows wrap the interactions. With 3 interactions this returns 5: position 0 is
        // the header, 1 to 3 are items and 4 is the button.
        return itemCount + 1 /* header */ + 1 /* action buttons */;
    }

    @Override
    public int getItemViewType (int position) {
        // Type 0 is the header at position 0 and type 2 is the last position; everything between
        // is type 1. onCreateViewHolder switches on these same numbers, so the two must stay in
        // step. With no items the count is 2, so position 0 gives 0 and position 1 gives 2.
        return position == 0 ? 0 : position == getItemCount() - 1 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        if( holder instanceof SummaryHeaderHolder) {
            SummaryHeaderHolder headerHolder = (SummaryHeaderHolder) holder;
            // itemCount is above zero only if quiz was non-null in setQuizData, so quiz.title is
            // read only then; otherwise the title is blanked.
            headerHolder.titleView.setText(itemCount>0 ? quiz.title : "");
            headerHolder.progressView.setProgressFraction(correctCount, itemCount);
        } else if( holder instanceof SummaryItemHolder){
            SummaryItemHolder itemHolder = (SummaryItemHolder) holder;
            // Adapter positions are shifted by one for the header, so position 1 maps to
            // interaction 0.
            TimedInteraction timedInteraction = quiz!=null ? quiz.getInteraction(position-1) : null;
            Interaction interaction = timedInteraction!=null ? timedInteraction.interaction : null;
            // The selection is looked up by interaction id. It is null when there is no answer map
            // or no interaction, and bindItem treats null as nothing selected.
            Set<String> selection = answers!=null && interaction!=null ? answers.get(interaction.id) : null;
            itemHolder.bindItem(position-1, timedInteraction, selection);
        }
    }

    @Override
    @NonNull public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
        switch( viewType) {
        case 0: return SummaryHeaderHolder.createHolder(parent);
        case 1: return SummaryItemHolder.createHolder(parent);
        // Every button holder gets the same retryListener field, which reads actionListener at
        // click time, so a listener set after the row was created still receives the click.
        case 2: return ActionButtonHolder.createHolder(parent, retryListener);
        }
        // Reached only for a view type other than 0, 1 or 2, which getItemViewType never returns.
        return null;
    }

    public void setActionListener (SolbeVoSummaryView.SummaryCallback listener) {
        actionListener = listener;
    }

    /**
     * The clicked view is disabled before onAction runs, so a second tap cannot fire the action
     * again. Without a listener the click does nothing and the button stays enabled.
     */
    private final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override public void onClick (View v) {
            if( actionListener!=null) {
                v.setEnabled(false);
                actionListener.onAction();
            }
        }
    };

    public void setQuizData (SolbeVo quiz, Map<String, Set<String>> answers) {
        // This compares references, so passing the same quiz and map objects again skips the
        // recount and refresh, even if the map's contents changed in between.
        if( this.quiz!=quiz || this.answers!=answers) {
            this.quiz = quiz; this.answers = answers;
            itemCount = quiz != null ? quiz.getInteractionCount() : 0;
            correctCount = 0;
            // correctCount counts the interactions whose isCorrect returns true for the stored
            // selection; with a null or empty map it stays 0 and isCorrect is never called. For
            // example, with 4 interactions, 3 answered and 2 of those right, the header shows 2 of
            // 4.
            if( quiz != null && answers != null && answers.size() > 0) {
                for( TimedInteraction interaction : quiz.timedInteractions) {
                    String id = interaction.interaction != null ? interaction.interaction.id : null;
                    // An entry with a null interaction or an empty id is skipped and never counted
                    // as correct.
                    if( !TextUtils.isEmpty(id)) {
                        Set<String> selection = answers.get(id);
                        correctCount += interaction.interaction.isCorrect(selection) ? 1 : 0;
                    }
                }
            }
            // A full refresh is needed because the row count, the header and every item row may
            // all change.
            notifyDataSetChanged();
        }
    }

    private static class SummaryHeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ArcProgressTextView progressView;

        SummaryHeaderHolder( View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            progressView = itemView.findViewById(R.id.progress);
            progressView.setShowBitmap(false);
        }
        static SummaryHeaderHolder createHolder (@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tdx_view_video_mcq_summary_header, parent, false);
            return new SummaryHeaderHolder(view);
        }
    }

    private static class SummaryItemHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        MathMlTextView questionView, selectionView, hintView;
        ImageView markerView;

        SummaryItemHolder( View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            questionView = itemView.findViewById(R.id.question);
            selectionView = itemView.findViewById(R.id.selection);
            hintView = itemView.findViewById(R.id.hint);
            markerView = itemView.findViewById(R.id.marker);
        }
        static SummaryItemHolder createHolder (@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tdx_view_video_mcq_summary_item, parent, false);
            return new SummaryItemHolder(view);
        }
        /**
         * Starts from defaults (the placeholder time, the neutral style, no marker and no
         * contents) that remain when the interaction is null, so a recycled row is reset instead
         * of keeping old content.
         */
        void bindItem (int index, TimedInteraction timedInteraction, Set<String> selection) {
            Context ctx = itemView.getContext();
            String timeStr = ctx.getString(R.string.video_default_time);
            Interaction interaction = timedInteraction!=null ? timedInteraction.interaction : null;
            List<Content> question = null, answer = null, correctContents = null;
            int selectedStyle = R.style.Aquila_VideoMcq_Summary;
            int markerResId = -1;
            if( interaction != null) {
                // The duration is formatted from the interaction's time, with the default time
                // string passed along to formatDuration.
                timeStr = MediaHelper.formatDuration(itemView.getContext(), timedInteraction.time, timeStr);
                question = InteractionContents.getDefaultContents(interaction);
                // Only the first element of the selection set is shown. When several titles are
                // selected, the set's iteration order decides which one that is.
                String selectedTitle = selection!=null && !selection.isEmpty() ? (String) selection.toArray()[0] : null;
                answer = InteractionContents.findContentsByTitle(interaction,selectedTitle);
                // Correct or incorrect styling, the marker and the correct-answer hint all apply
                // only when the interaction has a correct response. Otherwise the selection keeps
                // the neutral style and the marker is hidden.
                if( interaction.correctResponse!=null) {
                    boolean correct = interaction.isCorrect(selection);
                    selectedStyle = correct ? R.style.Aquila_VideoMcq_Summary_Selection_Correct : R.style.Aquila_VideoMcq_Summary_Selection_Incorrect;

                    //For incorrect answer we show actual answer
                    if( !correct) {
                        List<String> correctIds = interaction.getCorrectAnswerIds();
                        // The first correct answer id is used as a title to look up the contents
                        // to show as the correct answer.
                        correctContents = InteractionContents.findContentsByTitle(interaction, correctIds!=null ? correctIds.get(0) : null);
                    }
                    markerResId = correct ? R.drawable.ic_correct_green_24dp : R.drawable.ic_incorrect_red_24dp;
                }
            }
            // The hint list always begins with the label text. Contents are appended only for a
            // wrong answer, and the hint view is hidden in every other case even though its
            // content is still set.
            List<Content> correctAnswer = new ArrayList<>();
            correctAnswer.add(Content.fromText(ctx.getResources().getString(R.string.video_mcq_correct_answer_label)));

            if( correctContents!=null) correctAnswer.addAll(correctContents);
            timeView.setText(timeStr);
            questionView.setContent(question,ctx);
            selectionView.setContent(answer,ctx);
            hintView.setContent(correctAnswer,ctx);
            // The style is applied on every bind, so a recycled row does not keep the correct or
            // incorrect look of the row it showed before.
            selectionView.setTextAppearance(ctx, selectedStyle);
            // The selection view is hidden when no answer contents were found for the selected
            // title.
            selectionView.setVisibility(answer!=null ? View.VISIBLE : View.GONE);
            hintView.setVisibility(correctContents!=null ? View.VISIBLE : View.GONE);
            // A marker value of -1 means no correctness is known, so the marker is hidden.
            if( markerResId != -1) {
                markerView.setImageResource(markerResId);
                markerView.setVisibility(View.VISIBLE);
            } else {
                markerView.setVisibility(View.GONE);
            }
        }
    }

    private static class ActionButtonHolder extends RecyclerView.ViewHolder {
        TextView retryButton;

        ActionButtonHolder( View itemView, View.OnClickListener listener) {
            super(itemView);
            // The root of the inflated layout is itself the button and must be a TextView, or this
            // cast fails.
            retryButton = (TextView)itemView;
            retryButton.setText(R.string.try_again);
            retryButton.setOnClickListener(listener);
        }
        static ActionButtonHolder createHolder (@NonNull ViewGroup parent,
                                                View.OnClickListener listener) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tdx_view_video_mcq_action_button, parent, false);
            return new ActionButtonHolder(view, listener);
        }
    }

}
