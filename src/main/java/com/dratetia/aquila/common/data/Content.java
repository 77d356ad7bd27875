/*
 * Models a node of a content tree, which either holds its own text, type and fallback image or a
 * list of child Content nodes. The static from methods build nodes from a string, a child list, a
 * media item or guided-example data, and create flattens paragraph nodes into one list joined by
 * break-tag text nodes. toString walks the tree through toText, choosing text by type and joining
 * children with spaces. writeToParcel and the Parcel constructor share one field order and recurse
 * into children through CREATOR.
 */
package com.dratetia.aquila.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dratetia.aquila.common.HtmlTag;

import java.util.ArrayList;
import java.util.List;

public class Content implements Parcelable {

    /**
     * Key of the default condition content type.
     */
    public static final String DEFAULT_CONDITION = "default";

    /**
     * html content type.
     */
    public static final String TYPE_HTML = "HTML";

    /**
     * mathML content type.
     */
    public static final String TYPE_MATHML = "mathML";

    /**
     * mathExpression content type.
     */
    public static final String TYPE_MATH_EXPRESSION = "mathExpression";

    /**
     * text content type.
     */
    public static final String TYPE_TEXT = "text";

    /**
     * Media type of the content.
     */
    public static final String TYPE_MEDIA = "MEDIA";

    /**
     * PARAGRAPH type, a list of phrases
     */
    public static final String TYPE_PARAGRAPH = "paragraph";

    /**
     * Flatten a list of paragraph contents into a single list of contents separated by
     * break tags.
     *
     * @param input the contents.
     * @return null if no content, else the flattened list or the input itself.
     */
    public static List<Content> create(List<Content> input) {
        // Stays null for null or empty input, so callers get null rather than an empty list.
        List<Content> list = null;
        if (input != null && !input.isEmpty()) {
            // Only the first element's type is checked; when it is paragraph, every element is
            // treated as a paragraph and must have at least one child.
            if (input.get(0).type.equals(TYPE_PARAGRAPH)) {
                // take the first child of each PARAGRAPH content
                list = new ArrayList<>();
                for (int i = 0; i < input.size(); i++) {
                    // Break nodes surround every paragraph after the first: for paragraphs A, B, C
                    // the result is A0, open, B0, close, open, C0, close, where X0 is the first
                    // child of X.
                    if (i != 0) list.add(Content.from(HtmlTag.BREAK.openTag));
                    // Children after the first of each paragraph are dropped.
                    Content content = input.get(i).content.get(0); // support currently only 2 levels of nesting
                    list.add(content);
                    if (i != 0) list.add(Content.from(HtmlTag.BREAK.closeTag));
                }
            } else {
                // Other input is returned as the same list object, not a copy.
                list = input;
            }
        }



        return list;
    }

    public static Content from(String text) {
        if (TextUtils.isEmpty(text)) return null;

        Content result = new Content();
        result.text = text;
        result.type = TYPE_TEXT;
        result.urn = "urn";
        return result;
    }

    public boolean correct;

    public int likertScore;

    /**
     * The url reference for this object.
     */
    @SerializedName("$ref")
    public String ref;

    public String urn;

    public String type;

    public String id;
    public String text;

    public String label;
    public List<Content> content;


    public SimpleMediaItem fallbackImage;



    public static Content from(List<Content> foundContent) {
        if (foundContent == null || foundContent.isEmpty()) {
            // A null or empty list yields a single-space text node, which toString trims to an
            // empty string.
            return from(" ");
        }

        Content result = new Content();
        result.content = foundContent;
        return result;
    }

    public static Content from(SimpleMediaItem image) {
        Content result = new Content();
        result.fallbackImage = image;
        // Marked mathML so that toText reads the image's alt text.
        result.type = TYPE_MATHML;
        return result;
    }

    public static Content from(GuidedExampleContent foundContent) {
        if (foundContent == null) return null;

        Content result = new Content();
        SimpleMediaItem image = new SimpleMediaItem();
        result.type = foundContent.type;
        // Only the text, mathML and mathExpression types fill in data; any other type gives a node
        // with just its type set.
        if (result.type.equals(TYPE_TEXT)) {
            result.text = foundContent.text;
        } else if (result.type.equals(TYPE_MATHML) || result.type.equals(TYPE_MATH_EXPRESSION)) {
            image.alt = foundContent.getAltText();
            image.src = foundContent.getFallbackImagePath();
            // Integer.parseInt throws NumberFormatException when the height or width string is
            // null or not a whole number.
            image.height = Integer.parseInt(foundContent.getHeight());
            image.width = Integer.parseInt(foundContent.getWidth());
            result.fallbackImage = image;
        }
        return result;
    }

    public Content(){}

    public Content get(int index) {
        // Returns null when index is at or past the end, including when content is null.
        return size() > index ? content.get(index) : null;
    }

    public int size() {
        return content != null ? content.size() : 0;
    }

    /**
     * Chooses the display text by node type, recursing through toString for paragraphs; types
     * outside the switch give an empty string, and the result is always trimmed and never null.
     */
    private String toText(Content content) {
        String text = null;
        if (content != null) {
            switch (content.type) {
                case TYPE_TEXT:
                    text = content.text;
                    break;
                case TYPE_MATHML:   // fallthrough
                case TYPE_MATH_EXPRESSION:
                    text = content.fallbackImage != null ? content.fallbackImage.alt : null;
                    break;
                case TYPE_HTML:
                    text = content.text;
                    break;
                case TYPE_MEDIA:
                    text = content.text;
                    break;
                case TYPE_PARAGRAPH:
                    // nest deeper
                    text = content.toString();
                    break;
            }
        }

        return (text != null) ? text.trim() : "";
    }

    @Override
    public String toString() {
        // With children, joins each child's text with one space; without, uses the node's own
        // text. For a text child "a" and a mathML child whose alt is " x ", the result is "a x".
        StringBuilder sb = new StringBuilder();
        if (content != null) {
            for (Content c : content) {
                if (sb.length() > 0) sb.append(" ");
                sb.append(toText(c));
            }
        } else {
            sb.append(toText(this));
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly; correct is stored as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.label);
        dest.writeString(this.text);
        dest.writeString(this.urn);
        dest.writeString(this.ref);
        dest.writeTypedList(this.content);
        dest.writeParcelable(this.fallbackImage, flags);
        dest.writeInt(this.likertScore);
        dest.writeInt(this.correct ? 1 : 0);
    }

    protected Content(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.label = in.readString();
        this.text = in.readString();
        this.urn = in.readString();
        this.ref = in.readString();
        // Children are read back recursively with this class's CREATOR; a null list written by
        // writeTypedList reads back as null.
        this.content = in.createTypedArrayList(Content.CREATOR);
        this.fallbackImage = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        this.likertScore = in.readInt();
        this.correct = in.readInt() == 1;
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
