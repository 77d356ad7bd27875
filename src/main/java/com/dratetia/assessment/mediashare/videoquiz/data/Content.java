/*
 * Tree node of quiz rich content: text, paragraph or mathML nodes with optional children and a
 * media item, filled by Gson and passed between components as a Parcelable. toString flattens a
 * node to plain text by walking its children through plainText. plainText strips HTML from text
 * nodes, recurses into paragraph nodes and uses a mathML node's media description. The factories
 * build either one text leaf or a typeless parent that toString treats as a paragraph.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Content implements Parcelable {
    public String key;
    public String type;
    public String format;
    public String text;
    public String source;
    /**
     * Maps the JSON key $ref to this field.
     */
    @SerializedName("$ref")
    public String reference;
    public int level;
    public boolean bold;
    public boolean hidden;
    public List<Content> children;
    public SimpleMediaItem mediaItem;

    public Content() {
    }

    /**
     * Returns null for null or empty text, so callers must check the result.
     */
    public static Content ofText(String text) {
        if (TextUtils.isEmpty(text))
            return null;

        Content content = new Content();
        content.text = text;
        content.type = "text";
        content.source = "urn";

        return content;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show in this
     * node; null or empty input gives null.
     */
    public static Content ofChildren(List<Content> children) {
        if (children == null || children.isEmpty())
            return null;

        Content content = new Content();
        content.children = children;

        return content;
    }

    public int childCount() {
        return children != null ? children.size() : 0;
    }

    /**
     * A node without a type, such as one ofChildren builds, reads as a paragraph when it has
     * children; unknown types, and a typeless node without children, give "".
     */
    private String plainText(Content content) {
        String text = null;
        if (content != null) {
            switch (content.type != null ? content.type : (content.children != null ? "paragraph" : "")) {
                case "text":
                    text = Html.fromHtml(content.text).toString();
                    break;

                case "paragraph":
                    text = content.toString();
                    break;

                case "mathML":
                    if (content.mediaItem != null)
                        text = content.mediaItem.description;
                    break;
            }
        }
        // Any unmatched case leaves text null, which becomes an empty string; every result is
        // trimmed.
        return text != null ? text.trim() : "";
    }

    @Override
    public String toString() {
        // Example: children text "<b>Hi</b>" and a mathML node with description "x+1" give "Hi
        // x+1"; a node without children is rendered by plainText on itself.
        StringBuilder response = new StringBuilder();

        if (children != null) {
            for (Content child : children) {
                // A space is added only once the builder is non-empty, so leading children that
                // give "" add nothing, while later ones still add a separator.
                if (response.length() > 0)
                    response.append(" ");

                response.append(plainText(child));
            }

        } else {
            response.append(plainText(this));
        }

        return response.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field by field; level and the two flags
        // come after children and mediaItem, and each boolean takes one byte.
        dest.writeString(this.key);
        dest.writeString(this.type);
        dest.writeString(this.format);
        dest.writeString(this.text);
        dest.writeString(this.source);
        dest.writeString(this.reference);
        dest.writeTypedList(this.children);
        dest.writeParcelable(this.mediaItem, flags);
        dest.writeInt(this.level);
        dest.writeByte(this.bold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
    }

    protected Content(Parcel in) {
        this.key = in.readString();
        this.type = in.readString();
        this.format = in.readString();
        this.text = in.readString();
        this.source = in.readString();
        this.reference = in.readString();
        // Children are rebuilt recursively through this class's CREATOR.
        this.children = in.createTypedArrayList(Content.CREATOR);
        this.mediaItem = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        this.level = in.readInt();
        this.bold = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
