/*
 * Null-tolerant lookups that take the prompt content, or one choice's content, out of an
 * Interaction and return null when any link on the way is missing.
 */
package quiz.video.ui;

import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.quiz.video.data.Interaction;

import java.util.List;

@Deprecated
public class InteractionContents {
    public static List<Content> getPromptContents(Interaction interaction) {
        return interaction != null && interaction.prompt != null && interaction.prompt.content != null
                ? interaction.prompt.content
                : null;
    }

    public static List<Content> findChoiceContents(Interaction interaction, String choiceId) {
        if (interaction == null ||
                TextUtils.isEmpty(choiceId) ||
                interaction.choiceCount() <= 0) {

            return null;
        }

        List<Content> choiceContents = null;

        // Returns the content of the first non-null choice whose id matches; both no match and a
        // match with null content yield null.
        for (Content choice : interaction.choices) {
            if (choice != null && TextUtils.equals(choice.id, choiceId)) {
                choiceContents = choice.content;
                break;
            }
        }

        return choiceContents;
    }
}
