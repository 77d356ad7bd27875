/*
 * Null-tolerant lookups into an Interaction's content tree: one returns the prompt's child
 * contents, the other the children of the choice whose key matches an id. Both return null instead
 * of throwing when a link in the chain is missing or nothing matches.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.text.TextUtils;

import com.dratetia.assessment.mediashare.videoquiz.data.Content;
import com.dratetia.assessment.mediashare.videoquiz.data.Interaction;

import java.util.List;

public class InteractionContents {

    /**
     * Returns the prompt's child list, which QuestionView shows as the question text.
     */
    public static List<Content> getChoices(Interaction interaction) {
        if (interaction != null) {
            Content prompt = interaction.prompt;
            if (prompt != null) {
                List<Content> children = prompt.children;
                if (children != null) {
                    return children;
                }
            }
        }
        return null;
    }

    public static List<Content> findContentsById(Interaction interaction, String contentId) {
        if (interaction != null && !TextUtils.isEmpty(contentId) && interaction.choiceCount() > 0) {
            // The first matching key wins and null entries are skipped; a match with no children
            // also yields null.
            for (Content source: interaction.choices) {
                if (source != null && TextUtils.equals(source.key, contentId)) {
                    return source.children;
                }
            }
        }
        return null;
    }
}
