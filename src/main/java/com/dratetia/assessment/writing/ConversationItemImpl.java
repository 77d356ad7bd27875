/*
 * Mutable conversation message built through static factories, whose reply list is created lazily
 * on the first addReply. Identity rests on the id alone, compared without case in both equals and
 * hashCode. Parcelling writes the fields in a fixed order that the Parcel constructor reads back,
 * rebuilding replies recursively through ITEM_CREATOR.
 */
package com.dratetia.assessment.writing;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class ConversationItemImpl implements ConversationItem, Parcelable {
    private String id;
    private String authorName;
    private String authorId;
    private String content;
    private long timestamp;
    /**
     * Stays null until the first reply is added; getReplies then hands out this same live list,
     * not a copy.
     */
    private List<ConversationItem> replies ;

    /**
     * Returns null for null or empty content; otherwise builds a local draft authored as "Me" with
     * no authorId and an id of "tmp_" plus the clock, e.g. tmp_1000 when the clock reads 1000.
     */
    public static ConversationItem createDraft(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        ConversationItemImpl item = new ConversationItemImpl();
        item.authorName = "Me";
        item.timestamp = System.currentTimeMillis();
        item.content = content;
        item.id = "tmp_" + System.currentTimeMillis();

        return item;
    }

    /**
     * Same as createWithAuthorId but leaves authorId null.
     */
    public static ConversationItem create(String id, String authorName, String prompt, long timestamp) {
        ConversationItemImpl item = new ConversationItemImpl();
        item.id = id;
        item.authorName = authorName;
        item.timestamp = timestamp;
        item.content = prompt;

        return item;
    }

    public static ConversationItem createWithAuthorId(String id, String authorName, String authorId, String prompt, long timestamp) {
        ConversationItemImpl item = new ConversationItemImpl();
        item.id = id;
        item.authorName = authorName;
        item.authorId = authorId;
        item.timestamp = timestamp;
        item.content = prompt;

        return item;
    }

    @Override
    public synchronized int getReplyCount() {
        return replies == null ? 0 : replies.size();
    }

    /**
     * Null replies are ignored; synchronizing with getReplyCount and getReplies keeps the lazy
     * list creation to a single list.
     */
    @Override
    public synchronized void addReply(ConversationItem actionClampReply) {
        if (actionClampReply == null) {
            return;
        }

        if (replies == null) {
            replies = new LinkedList<>();
        }
        replies.add(actionClampReply);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id decides equality, ignoring case, so items with ids "ABC" and "abc" are equal
        // whatever their content.
        return obj == this ||
                obj instanceof ConversationItemImpl && id.equalsIgnoreCase(((ConversationItemImpl) obj).getId());
    }

    @Override
    public String getAuthorName() {
        return authorName;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, folding case per character the same way equalsIgnoreCase does, so
        // equal items always hash alike.
        int hash = 0;
        if (id != null) {
            for (int i = 0; i < id.length(); i++) {
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
            }
        }
        return hash;
    }

    @Override
    public String toString() {
        // The default locale formats the %d timestamp, so its digits can differ between devices.
        return String.format(Locale.getDefault(), "ConversationItem { %s, %s, %d }",
                id, authorName, timestamp);
    }

    @Override
    public String getAuthorId() {
        return authorId;
    }

    @Override
    public synchronized List<ConversationItem> getReplies() {
        return replies;
    }

    public ConversationItemImpl() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every field after the change.
     */
    public ConversationItemImpl(Parcel in) {
        id = in.readString();
        authorName = in.readString();
        authorId  = in.readString();
        content = in.readString();
        timestamp = in.readLong();
        // Each reply is rebuilt as a ConversationItemImpl through ITEM_CREATOR, which recurses
        // into its own replies; a list written as null reads back as null.
        replies = in.createTypedArrayList(ITEM_CREATOR);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(authorName);
        dest.writeString(authorId);
        dest.writeString(content);
        dest.writeLong(timestamp);
        dest.writeTypedList(replies);
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild this class from a Parcel.
     */
    public static final Creator<ConversationItemImpl> CREATOR = new Creator<ConversationItemImpl>() {
        @Override
        public ConversationItemImpl createFromParcel(Parcel in) {
            return new ConversationItemImpl(in);
        }

        @Override
        public ConversationItemImpl[] newArray(int size) {
            return new ConversationItemImpl[size];
        }
    };

    /**
     * Typed to the interface so createTypedArrayList yields a List<ConversationItem> that fits the
     * replies field.
     */
    private static final Parcelable.Creator<ConversationItem> ITEM_CREATOR = new Creator<ConversationItem>() {
        @Override
        public ConversationItem createFromParcel(Parcel in) {
            return new ConversationItemImpl(in);
        }

        @Override
        public ConversationItem[] newArray(int size) {
            return new ConversationItem[size];
        }
    };
}
