/*
 * Parcelable contract for one message in a threaded conversation: author, content, id, timestamp
 * and a list of nested replies.
 */
package com.dratetia.assessment.writing;

import android.os.Parcelable;

import java.util.List;

public interface ConversationItem extends Parcelable {

    int getReplyCount();

    void addReply(ConversationItem actionClampReply);

    String getAuthorName();

    String getContent();

    String getId();

    long getTimestamp();

    String getAuthorId();

    List<ConversationItem> getReplies();
}
