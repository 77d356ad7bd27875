/*
 * Shared string keys, folder names and numeric settings, held as static fields with no behaviour.
 */
package com.melvivik.android.gutenberg.util;

public class Constants {

    public static final String PREFERENCES_CONTENT_FOLDER = "sdk_content_folder";
    public static final String PREFERENCES_NAME = "sdk_preferences";
    public static final String PREFERENCES_EPUB_KEY_PASSWORD = "sdk_epub_key_password";
    public static final String PREFERENCES_EPUB_STORE_PASSWORD = "sdk_epub_store_password";
    public static final String PREFERENCES_EPUB_ACCESS_TOKEN = "sdk_epub_access_token";
    public static final String PREFERENCES_SEARCH_DB_NAME = "sdk_search_db_name";
    public static final String PREFERENCES_SEARCH_TABLE_NAME = "sdk_search_table_name";
    public static final String PREFERENCES_BOOKMARK_LAST_SYNC_TIME = "bookmark_last_sync_time";
    public static final String PREFERENCES_HIGHLIGHT_LAST_SYNC_TIME = "highlight_last_sync_time";
    public static final long DEFAULT_SYNC_TIME = 1420070400;
    public static final String SDK_ASSET_FOLDER = "/vegareader";
    /**
     * Both folder names carry a leading and a trailing slash, so joining them between path parts
     * needs no extra separator.
     */
    public static final String BOOK_CONTENT_FOLDER = "/books/";
    public static final String BOOK_DECRYPT_FOLDER = "/decrypt/";
    public static final String CITE_CONTENT_TYPE_FOOTNOTES = "footnotes";
    public static final String CITE_CONTENT_TYPE_GLOSSARY = "glossary";
    public static final int OUT_OF_SPACE_RESULT = 500;
    /**
     * The only non-final field, so it is mutable global state that any code can set.
     */
    public static boolean tabletSize;
    /**
     * 500 * 1024 * 1024 is 524,288,000 bytes, which still fits in an int.
     */
    public static final int FREESPACE_BUFFER = 500 * 1024 * 1024;
    public static final int SYNC_ALARM_ID = 222;
}
