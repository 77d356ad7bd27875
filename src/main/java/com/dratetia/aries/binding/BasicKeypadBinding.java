/*
 * Binds the basic keypad layout. It attaches fourteen keys to click listeners, stores an integer
 * tag on each key, and forwards every click to the current ViewCallback. A nested numeric-keys
 * binding is built from the included layout. That binding receives the same ViewCallback and the
 * MathModel whenever the dirty bits ask for them. setViewModel and invalidateAll raise bits in
 * mDirtyFlags, and executeBindings takes a snapshot of them, clears them and does only the work
 * they select. The constructor ends with invalidateAll, so the first binding pass attaches all
 * listeners and tags and pushes both values to the numeric keys.
 */
package com.dratetia.aries.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.aries.BR;
import com.dratetia.aries.R;
import com.dratetia.aries.click.IndexedClickListener;
import com.dratetia.aries.callback.ViewCallback;
import com.dratetia.aries.util.MathModel;

/**
 * Binding for Basic keypad.
 */

public class BasicKeypadBinding extends KeypadBindingBase implements IndexedClickListener.Callback {
    /**
     * Describes the single included layout: the include sits under the view in slot 0 of the
     * 17-slot binding array, and the numeric_keys binding it produces is stored in slot 15.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps the math_keys view id to slot 16, so mapBindings finds that container by its id.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(17);
        INCLUDES.setIncludes(
                0,
                new String[]
                        {
                                "numeric_keys"
                        },
                new int[]
                        {
                                15
                        },
                new int[]
                        {
                                R.layout.numeric_keys
                        });
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.math_keys, 16);
    }

    /**
     * Child binding for the numeric keys; executeBindings hands it the ViewCallback and MathModel
     * and then runs its own pending bindings.
     */
    private final NumericKeysBinding numericKeysBinding;
    /**
     * Each listener carries a fixed index from 1 to 14 and reports it to onItemClick. The field
     * names match those indices, but executeBindings decides which key gets which listener:
     * keyLetterA, for example, gets index 14.
     */
    private final View.OnClickListener keyListener11;
    private final View.OnClickListener keyListener1;
    private final View.OnClickListener keyListener9;
    private final View.OnClickListener keyListener7;
    private final View.OnClickListener keyListener5;
    private final View.OnClickListener keyListener14;
    private final View.OnClickListener keyListener4;
    private final View.OnClickListener keyListener12;
    private final View.OnClickListener keyListener2;
    private final View.OnClickListener keyListener10;
    private final View.OnClickListener keyListener8;
    private final View.OnClickListener keyListener6;
    private final View.OnClickListener keyListener3;
    private final View.OnClickListener keyListener13;
    /**
     * Set of pending work: 0x1 means a new ViewCallback, 0x2 combines with 0x4 to select pushing
     * the MathModel, and 0x4 means a full refresh; always read and written under
     * synchronized(this).
     */
    private long mDirtyFlags;

    public BasicKeypadBinding(final DataBindingComponent bindingComponent,
            final View view) {
        // mapBindings walks the inflated view tree into a 17-entry array: slot 0 is the root,
        // slots 1 to 14 the keys, 15 the included numeric keys binding and 16 the math_keys
        // container.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, INCLUDES,
                                                       VIEWS_WITH_IDS));
    }

    private BasicKeypadBinding(final DataBindingComponent bindingComponent, final View view,
            final Object[] data) {
        // The base constructor fixes the argument order, not the slot numbers: the second view
        // passed is slot 14, the third slot 10, and so on. A wrong pairing would fail on the cast
        // or bind the wrong key. The 0 means this binding observes no fields.
        super(bindingComponent, view, 0, (LinearLayout) data[0], (TextView) data[14],
              (TextView) data[10], (TextView) data[2], (TextView) data[13], (ImageView) data[6],
              (ImageView) data[3], (TextView) data[5], (TextView) data[8], (TextView) data[4],
              (TextView) data[12], (TextView) data[1], (TextView) data[7], (TextView) data[11],
              (ImageView) data[9], (LinearLayout) data[16]);
        // All bits are set here only until invalidateAll, at the end of the constructor,
        // overwrites the value with 4.
        this.mDirtyFlags = -1L;
        // Clears the tag on the root and on every key; the keys get their integer tags only in the
        // first executeBindings pass.
        this.root.setTag((Object) null);
        this.keyLetterA.setTag((Object) null);
        this.keyLetterX.setTag((Object) null);
        this.keySpecial41.setTag((Object) null);
        this.keySpecial22.setTag((Object) null);
        this.keySpecial17.setTag((Object) null);
        this.keySpecial1.setTag((Object) null);
        this.keyGreaterThan.setTag((Object) null);
        this.keyInfinity.setTag((Object) null);
        this.keyLessThan.setTag((Object) null);
        this.keyPercent.setTag((Object) null);
        this.keySpecial40.setTag((Object) null);
        this.keyPi.setTag((Object) null);
        this.keyPlusMinus.setTag((Object) null);
        this.keySpecial3.setTag((Object) null);
        this.numericKeysBinding = (NumericKeysBinding) data[15];
        // Registers the child with the framework as part of this binding; hasPendingBindings and
        // invalidateAll also reach it directly.
        this.setContainedBinding(this.numericKeysBinding);
        this.setRootTag(view);
        // Listeners are built once and kept; executeBindings only attaches them, so repeated
        // passes create no new objects.
        this.keyListener11 = new IndexedClickListener((IndexedClickListener.Callback) this, 11);
        this.keyListener1 = new IndexedClickListener((IndexedClickListener.Callback) this, 1);
        this.keyListener9 = new IndexedClickListener((IndexedClickListener.Callback) this, 9);
        this.keyListener7 = new IndexedClickListener((IndexedClickListener.Callback) this, 7);
        this.keyListener5 = new IndexedClickListener((IndexedClickListener.Callback) this, 5);
        this.keyListener14 = new IndexedClickListener((IndexedClickListener.Callback) this, 14);
        this.keyListener4 = new IndexedClickListener((IndexedClickListener.Callback) this, 4);
        this.keyListener12 = new IndexedClickListener((IndexedClickListener.Callback) this, 12);
        this.keyListener2 = new IndexedClickListener((IndexedClickListener.Callback) this, 2);
        this.keyListener10 = new IndexedClickListener((IndexedClickListener.Callback) this, 10);
        this.keyListener8 = new IndexedClickListener((IndexedClickListener.Callback) this, 8);
        this.keyListener6 = new IndexedClickListener((IndexedClickListener.Callback) this, 6);
        this.keyListener3 = new IndexedClickListener((IndexedClickListener.Callback) this, 3);
        this.keyListener13 = new IndexedClickListener((IndexedClickListener.Callback) this, 13);
        // Sets the dirty bits to 4 and schedules a rebind; keys have no listeners until that first
        // pass runs.
        this.invalidateAll();
    }

    @Override
    public void setViewModel(final ViewCallback viewCallback) {
        // Only the dirty bit is written under the lock; the field itself is set before it.
        // Example: flags go from 0 to 1, so the next pass gets n = 1 & 5 = 1 and pushes the
        // callback, while n2 = 1 & 6 = 0 leaves the MathModel alone and the key listeners are not
        // reattached.
        this.viewModel = viewCallback;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(final int n, final View view) {
        // Every case from 1 to 14 does the same thing: it reads the callback once into a local and
        // forwards the clicked view, or drops the click when no callback is set. Any other index
        // reaches default and is ignored. The index never reaches the callback, so it can tell
        // keys apart only through the view, whose integer tag executeBindings set.
        switch (n) {
            case 1:
                final ViewCallback viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onViewClicked(view);
                    return;
                }
                return;
            case 2:
                final ViewCallback viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    viewModel2.onViewClicked(view);
                    return;
                }
                return;
            case 3:
                final ViewCallback viewModel3 = this.viewModel;
                if (viewModel3 != null) {
                    viewModel3.onViewClicked(view);
                    return;
                }
                return;
            case 4:
                final ViewCallback viewModel4 = this.viewModel;
                if (viewModel4 != null) {
                    viewModel4.onViewClicked(view);
                    return;
                }
                return;
            case 5:
                final ViewCallback viewModel5 = this.viewModel;
                if (viewModel5 != null) {
                    viewModel5.onViewClicked(view);
                    return;
                }
                return;
            case 6:
                final ViewCallback viewModel6 = this.viewModel;
                if (viewModel6 != null) {
                    viewModel6.onViewClicked(view);
                    return;
                }
                return;
            case 7:
                final ViewCallback viewModel7 = this.viewModel;
                if (viewModel7 != null) {
                    viewModel7.onViewClicked(view);
                    return;
                }
                return;
            case 8:
                final ViewCallback viewModel8 = this.viewModel;
                if (viewModel8 != null) {
                    viewModel8.onViewClicked(view);
                    return;
                }
                return;
            case 9:
                final ViewCallback viewModel9 = this.viewModel;
                if (viewModel9 != null) {
                    viewModel9.onViewClicked(view);
                    return;
                }
                return;
            case 10:
                final ViewCallback viewModel10 = this.viewModel;
                if (viewModel10 != null) {
                    viewModel10.onViewClicked(view);
                    return;
                }
                return;
            case 11:
                final ViewCallback viewModel11 = this.viewModel;
                if (viewModel11 != null) {
                    viewModel11.onViewClicked(view);
                    return;
                }
                return;
            case 12:
                final ViewCallback viewModel12 = this.viewModel;
                if (viewModel12 != null) {
                    viewModel12.onViewClicked(view);
                    return;
                }
                return;
            case 13:
                final ViewCallback viewModel13 = this.viewModel;
                if (viewModel13 != null) {
                    viewModel13.onViewClicked(view);
                    return;
                }
                return;
            case 14:
                final ViewCallback viewModel14 = this.viewModel;
                if (viewModel14 != null) {
                    viewModel14.onViewClicked(view);
                    return;
                }
                return;
            default:
        }
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            // The copy and the reset happen under the lock, so bits raised while this pass runs
            // stay set for the next pass and are not lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ViewCallback viewModel = this.viewModel;
        final MathModel model = this.model;
        // n selects pushing the ViewCallback (bit 0x1 or 0x4), and n2 selects pushing the
        // MathModel (bit 0x2 or 0x4). With flags of 4 from invalidateAll, both are 4, so one full
        // refresh covers everything.
        final long n = mDirtyFlags & 0x5L;
        final long n2 = mDirtyFlags & 0x6L;
        // Listeners and tags never change, so they are set only on a full refresh, not when only
        // the callback or the model changed.
        if ((mDirtyFlags & 0x4L) != 0x0L) {
            // Each key carries its key code as tag
            this.keyLetterA.setOnClickListener(this.keyListener14);
            this.keyLetterA.setTag(Integer.valueOf(97));
            this.keyLetterX.setOnClickListener(this.keyListener10);
            this.keyLetterX.setTag(Integer.valueOf(120));
            this.keySpecial41.setOnClickListener(this.keyListener2);
            // Each key whose name ends in a number is tagged with the negative of that number, for
            // example keySpecial41 with -41 and keySpecial1 with -1.
            this.keySpecial41.setTag(Integer.valueOf(-41));
            this.keySpecial22.setOnClickListener(this.keyListener13);
            this.keySpecial22.setTag(Integer.valueOf(-22));
            this.keySpecial17.setOnClickListener(this.keyListener6);
            this.keySpecial17.setTag(Integer.valueOf(-17));
            this.keySpecial1.setOnClickListener(this.keyListener3);
            this.keySpecial1.setTag(Integer.valueOf(-1));
            this.keyGreaterThan.setOnClickListener(this.keyListener5);
            this.keyGreaterThan.setTag(Integer.valueOf(62));
            this.keyInfinity.setOnClickListener(this.keyListener8);
            this.keyInfinity.setTag(Integer.valueOf(8734));
            this.keyLessThan.setOnClickListener(this.keyListener4);
            this.keyLessThan.setTag(Integer.valueOf(60));
            this.keyPercent.setOnClickListener(this.keyListener12);
            this.keyPercent.setTag(Integer.valueOf(37));
            this.keySpecial40.setOnClickListener(this.keyListener1);
            this.keySpecial40.setTag(Integer.valueOf(-40));
            this.keyPi.setOnClickListener(this.keyListener7);
            this.keyPi.setTag(Integer.valueOf(960));
            this.keyPlusMinus.setOnClickListener(this.keyListener11);
            this.keyPlusMinus.setTag(Integer.valueOf(177));
            this.keySpecial3.setOnClickListener(this.keyListener9);
            this.keySpecial3.setTag(Integer.valueOf(-3));
        }
        if (n != 0x0L) {
            this.numericKeysBinding.setViewModel(viewModel);
        }
        if (n2 != 0x0L) {
            this.numericKeysBinding.setState(model);
        }
        // Called on every pass, even when neither value was pushed, so the child still applies any
        // bindings of its own that are pending.
        ViewDataBinding.executeBindingsOn(this.numericKeysBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work here or in the child both count, so a change in either one is reported.
            if (this.mDirtyFlags != 0x0L) {
                return true;
            }
        }
        if (this.numericKeysBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 4 already selects everything bits 0x1 and 0x2 would
            // select. The child is invalidated as well, so the numeric keys are fully refreshed
            // even if neither value changed.
            this.mDirtyFlags = 4L;
        }
        this.numericKeysBinding.invalidateAll();
        this.requestRebind();
    }
}
