/*
 * Builds a keypad from fifteen key views inside a root LinearLayout and sends every tap to one
 * shared ViewCallback. The constructor unpacks seventeen mapped views, creates sixteen indexed
 * listeners around this object and calls invalidateAll. The first executeBindings pass therefore
 * gives the root and each key a listener and an integer tag. Taps reach onItemClick, which reads
 * the callback field when the tap happens. Flag changes go through mDirtyFlags under a lock, and
 * only the full-refresh bit makes a pass touch any view.
 */
package com.dratetia.aries.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.aries.BR;
import com.dratetia.aries.click.IndexedClickListener;
import com.dratetia.aries.callback.ViewCallback;
import com.dratetia.aries.util.MathModel;

public class NumericKeysBindingImpl extends NumericKeysBinding implements IndexedClickListener.Callback {

    /**
     * There are no included layouts and no views found by id alone, so mapBindings fills its 17
     * slots without either table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x4. setViewModel
     * sets bit 0x1, while executeBindings acts only on 0x4.
     */
    private long mDirtyFlags = -1L;
    /**
     * Sixteen listeners with indices 1 to 16, final and created once in the constructor, so every
     * full refresh reattaches the same objects.
     */
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback10;

    /**
     * mapBindings walks the inflated tree under root into a 17-slot array, which the private
     * constructor unpacks by slot.
     */
    public NumericKeysBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    @Override
    public void setViewModel(ViewCallback newValue) {
        // Stores the callback, then marks bit 0x1 and requests a rebind. No pass reads the
        // callback: with flags 0x1, the test 0x1 & 0x4 = 0 skips everything. The new value takes
        // effect because onItemClick reads the field on each tap.
        this.callback = newValue;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        // Observers of BR.viewModel are notified before the rebind request, and the pass itself
        // runs later, not inside this call.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                // The field is checked at tap time, so a tap that arrives before setViewModel, or
                // after it is set to null, is dropped instead of throwing.
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 2: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 3: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 4: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 5: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 6: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 7: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 8: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 9: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 10: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 11: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 12: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 13: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 14: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 15: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 16: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
        }
    }

    @Override
    public void setState(MathModel newValue) {
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock, so a bit set while the
        // pass runs is kept for the next pass rather than lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }


        // Only a full refresh attaches listeners and tags. For example, flags 0x5 pass this test
        // because 0x5 & 0x4 = 0x4, while flags 0x1 leave every view untouched.
        if ((dirtyFlags & 0x4L) != 0) {
            // The root layout is itself tappable, with index 1 and its own tag.
            this.root.setOnClickListener(mCallback1);
            this.root.setTag(247);
            this.keyA.setOnClickListener(mCallback16);
            this.keyA.setTag(46);
            this.keyX.setOnClickListener(mCallback3);
            this.keyX.setTag(56);
            this.keyNabla.setOnClickListener(mCallback14);
            this.keyNabla.setTag(61);
            this.keyDelta.setOnClickListener(mCallback7);
            this.keyDelta.setTag(53);
            this.keyPartial.setOnClickListener(mCallback6);
            this.keyPartial.setTag(52);
            this.keyElement.setOnClickListener(mCallback13);
            this.keyElement.setTag(45);
            this.keyEmptySet.setOnClickListener(mCallback5);
            this.keyEmptySet.setTag(215);
            this.keyEuler.setOnClickListener(mCallback4);
            this.keyEuler.setTag(57);
            this.keyI.setOnClickListener(mCallback10);
            this.keyI.setTag(49);
            this.keyPlus.setOnClickListener(mCallback9);
            this.keyPlus.setTag(43);
            this.keyIntersection.setOnClickListener(mCallback2);
            this.keyIntersection.setTag(55);
            this.keySix.setOnClickListener(mCallback8);
            this.keySix.setTag(54);
            this.keyThree.setOnClickListener(mCallback12);
            this.keyThree.setTag(51);
            this.keyTwo.setOnClickListener(mCallback11);
            this.keyTwo.setTag(50);
            this.keyZero.setOnClickListener(mCallback15);
            this.keyZero.setTag(48);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own flags count, since it holds no nested binding.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any pending bits with 0x4, which covers everything executeBindings does.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Casts the mapped slots into the superclass fields, clears the plain tags left from
     * inflation, and stores this binding on the root through setRootTag under a keyed tag. It
     * builds the listeners before invalidateAll, so the first pass has them ready to attach.
     */
    private NumericKeysBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[16]
        , (TextView) bindings[3]
        , (TextView) bindings[14]
        , (TextView) bindings[7]
        , (TextView) bindings[6]
        , (TextView) bindings[13]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[10]
        , (TextView) bindings[9]
        , (TextView) bindings[2]
        , (TextView) bindings[8]
        , (TextView) bindings[12]
        , (TextView) bindings[11]
        , (TextView) bindings[15]
        , (LinearLayout) bindings[0]
        );
        this.root.setTag(null);
        this.keyA.setTag(null);
        this.keyX.setTag(null);
        this.keyNabla.setTag(null);
        this.keyDelta.setTag(null);
        this.keyPartial.setTag(null);
        this.keyElement.setTag(null);
        this.keyEmptySet.setTag(null);
        this.keyEuler.setTag(null);
        this.keyI.setTag(null);
        this.keyPlus.setTag(null);
        this.keyIntersection.setTag(null);
        this.keySix.setTag(null);
        this.keyThree.setTag(null);
        this.keyTwo.setTag(null);
        this.keyZero.setTag(null);
        // Slot 0 is the root LinearLayout and is handled like every key view.
        this.keysLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new IndexedClickListener(this, 8);
        mCallback16 = new IndexedClickListener(this, 16);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback15 = new IndexedClickListener(this, 15);
        mCallback11 = new IndexedClickListener(this, 11);
        mCallback5 = new IndexedClickListener(this, 5);
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback12 = new IndexedClickListener(this, 12);
        mCallback6 = new IndexedClickListener(this, 6);
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback13 = new IndexedClickListener(this, 13);
        mCallback9 = new IndexedClickListener(this, 9);
        mCallback7 = new IndexedClickListener(this, 7);
        mCallback14 = new IndexedClickListener(this, 14);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback10 = new IndexedClickListener(this, 10);
        // Sets bit 0x4 and requests the first pass, which wires all sixteen listeners and tags.
        invalidateAll();
    }
}
