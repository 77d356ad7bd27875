/*
 * Hosts a CiteReaderView for the book passed in its launch intent. createIntent packs the book,
 * pages and start index under the keys that onCreate reads back. The activity also keeps the last
 * audio player its pages registered. It calls skipPrevious on a player that gets replaced, and on
 * the current one when destroyed. It holds a bottom bar height for other code to read.
 */
package com.dratetia.altair.sdk.cite.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.media.audio.impl.AudioPlayer;

import java.util.ArrayList;

/**
 * Screen showing the CITE pages of a book in a reader view. It owns the audio player that the
 * audio rows of its pages start, so one page's audio stops when another's starts.
 */
public class CiteReaderActivity extends AppCompatActivity {

    /**
     * Extra keys shared by createIntent and onCreate, so both sides use the same names.
     */
    private static final String KEY_BOOK = "CITE_BOOK";
    private static final String KEY_PAGES = "CITE_PAGES";
    private static final String KEY_START = "CITE_START_INDEX";

    private CiteReaderView readerView;
    private AudioPlayer localPlayer;
    /**
     * Zero until setBottomBarHeight is called.
     */
    private int bottomBarHeight;

    public static Intent createIntent(Context context, CITBook book, ArrayList<CITBookPage> pages, int startIndex) {
        Intent intent = new Intent(context, CiteReaderActivity.class);
        intent.putExtra(KEY_BOOK, book);
        intent.putParcelableArrayListExtra(KEY_PAGES, pages);
        intent.putExtra(KEY_START, startIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readerView = new CiteReaderView(this);
        // The view is set up for DESIGN_2 before it is attached.
        readerView.initView(DesignVariant.DESIGN_2);
        setContentView(readerView);
        Intent intent = getIntent();
        ArrayList<CITBookPage> pages = intent != null ? intent.getParcelableArrayListExtra(KEY_PAGES) : null;
        // Without a page list nothing is loaded. A missing start index means page 0.
        if (pages != null) {
            CITBook book = intent.getParcelableExtra(KEY_BOOK);
            readerView.loadBook(book, pages, intent.getIntExtra(KEY_START, 0));
        }
    }

    public CiteReaderView getReaderView() {
        return readerView;
    }

    /** Height of the bar at the bottom of the screen, which selection handles must stay above. */
    public int getBottomBarHeight() {
        return bottomBarHeight;
    }

    public void setBottomBarHeight(int bottomBarHeight) {
        this.bottomBarHeight = bottomBarHeight;
    }

    /** The player an audio row just started; the one it replaces is skipped back. */
    public void setLocalPlayer(AudioPlayer player) {
        // Registering the same player again leaves it untouched.
        if (localPlayer != null && localPlayer != player) {
            localPlayer.skipPrevious();
        }
        localPlayer = player;
    }

    @Override
    protected void onDestroy() {
        // The held player gets skipPrevious on destroy, and the reference is then dropped.
        if (localPlayer != null) {
            localPlayer.skipPrevious();
            localPlayer = null;
        }
        super.onDestroy();
    }
}
