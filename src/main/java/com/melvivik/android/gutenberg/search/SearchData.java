/*
 * A Serializable record describing one search hit: the matched text, the book, the page title,
 * path and index, and which kind of source it came from. The PSNDBAnnotation entries change how
 * particular members are mapped to columns.
 */
package com.melvivik.android.gutenberg.search;

import com.melvivik.android.gutenberg.util.PSNDBAnnotation;

import java.io.Serializable;

public class SearchData implements Serializable {
    public String searchText;
    public String bookId;
    public String pageTitle;
    public String path;
    public int pageIndex;

    public String sourceType;
    public String sourceSubType;
    public String sourceId;

    /**
     * columnName is an SQL expression, snippet(search), rather than a plain field name, and the
     * field is also flagged ignoreField.
     */
    @PSNDBAnnotation(columnName = "snippet(search)", ignoreField = true)
    public String snippet;

    /**
     * The SOURCE_TYPE and SOURCE_SUBTYPE string constants are flagged ignoreField, so the
     * annotation marks them as separate from the instance fields above.
     */
    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_TYPE_PAGE = "page";
    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_TYPE_BOOKMARK = "bookmark";
    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_TYPE_HIGHLIGHT = "highlight";
    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_TYPE_INDEX = "index";
    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_TYPE_RESOURCE = "resource";

    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_SUBTYPE_INTERACTIVE = "interactive";
    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_SUBTYPE_AUDIO = "audio";
    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_SUBTYPE_PDF = "pdf";
    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_SUBTYPE_VIDEO = "video";
    @PSNDBAnnotation(ignoreField = true)
    public static final String SOURCE_SUBTYPE_IMAGE = "image";
}
