/*
 * Static lookups that return the content list of an interaction's prompt, or of the choice whose
 * id matches a given id. Each returns null instead of failing when the interaction, prompt, id or
 * match is missing.
 */
package com.dratetia.aquila.quiz.videomcq;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.quiz.video.data.Interaction;

import java.util.List;

@Deprecated
public class InteractionContent {

    @Nullable
    public static List<Content> getPromptContent(Interaction question) {
        if (null == question) {
            return null;
        }

        Content prompt = question.prompt;
        return null == prompt ? null : prompt.content;
    }

    @Nullable
    public static List<Content> findChoiceContent(Interaction question, @Nullable String choiceId) {
        // A null question, an empty id or a zero choice count returns null without scanning. Null
        // entries are skipped, and the first choice whose id equals the given id wins.
        if (null != question && !TextUtils.isEmpty(choiceId) && question.choiceCount() > 0) {
            for (Content choice : question.choices) {
                if (null != choice && TextUtils.equals(choice.id, choiceId)) {
                    return choice.content;
                }
            }
        }

        return null;
    }
}
