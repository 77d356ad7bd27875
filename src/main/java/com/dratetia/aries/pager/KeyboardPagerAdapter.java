/*
 * Supplies keyboard pages to a pager: positions 0 to 4 map to five keyboard fragment types, and
 * each new fragment is handed the adapter's KeyboardListener.
 */
package com.dratetia.aries.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dratetia.aries.callback.KeyboardListener;
import com.dratetia.aries.keyboard.view.AdvancedKeyboardFragment;
import com.dratetia.aries.keyboard.view.BaseKeyboardFragment;
import com.dratetia.aries.keyboard.view.BasicKeyboardFragment;
import com.dratetia.aries.keyboard.view.ExtraKeyboardFragment;
import com.dratetia.aries.keyboard.view.GeneralKeyboardFragment;
import com.dratetia.aries.keyboard.view.GreekKeyboardFragment;

public class KeyboardPagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount = 0;
    private KeyboardListener listener;

    public KeyboardPagerAdapter(FragmentManager fm, int pageCount) {
        // The second argument is the FragmentStatePagerAdapter behavior flag; 1 means only the
        // current page's fragment is resumed.
        super(fm, 1);
        this.pageCount = pageCount;
    }

    public void setListener(KeyboardListener listener) {
        // Fragments already created keep the listener they received; only pages built afterwards
        // get the new one.
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        BaseKeyboardFragment f = null;

        switch (position) {
            case 0:
                f = new GeneralKeyboardFragment();
                break;
            case 1:
                f = new BasicKeyboardFragment();
                break;
            case 2:
                f = new AdvancedKeyboardFragment();
                break;
            case 3:
                f = new GreekKeyboardFragment();
                break;
            case 4:
                f = new ExtraKeyboardFragment();
                break;
        }

        // Positions outside 0 to 4 match no case and yield null.
        if (f != null) {
            f.setKeyboardListener(listener);
        }

        return f;
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved for the pages, discarding the state the superclass would otherwise
        // record.
        return null;
    }
}
