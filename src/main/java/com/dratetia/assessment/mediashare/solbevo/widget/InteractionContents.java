package com.dratetia.assessment.mediashare.solbevo.widget;

import android.text.TextUtils;

import com.dratetia.assessment.mediashare.solbevo.data.Content;
import com.dratetia.assessment.mediashare.solbevo.data.Interaction;

import java.util.List;

/**
 * Utilities for getting contents for an interaction
 */
public class InteractionContents {


    /**
     * Returns the nested contents of the first entry whose title equals title exactly,
     * case-sensitive. Returns null for a null interaction, an empty title, no contents or no
     * match.
     */
    public static List<Content> findContentsByTitle(Interaction interaction, String title) {
        if (null != interaction && !TextUtils.isEmpty(title) && interaction.getContentCount() > 0) {
            for (Content c : interaction.contents) {
                if (null != c && TextUtils.equals(c.title, title)) {
                    return c.contents;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the interaction, its default content or that content's list is missing.
     * The default content is the prompt, whose children the presenter fills (answer state, quiz type).
     */
    public static List<Content> getDefaultContents(Interaction interaction) {
        if (null != interaction && interaction.prompt != null && interaction.prompt.children != null) {
            return interaction.prompt.children;
        }
        return null;
    }


}
