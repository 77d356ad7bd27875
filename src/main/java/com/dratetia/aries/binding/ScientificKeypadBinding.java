/*
 * Binds the scientific keypad layout. It attaches eighteen keys, mostly Greek letters plus a space
 * key, to click listeners and stores an integer tag on each. Every click is forwarded to the
 * current ViewCallback. An included numeric-keys binding shares that callback and the MathModel,
 * which it receives when the matching dirty bits are set. setViewModel and invalidateAll raise
 * bits in mDirtyFlags, and executeBindings takes a snapshot of them, clears them and acts on them.
 * The constructor ends with invalidateAll, so the first pass always wires every key and fills the
 * child.
 */
package com.dratetia.aries.binding;

import android.util.SparseIntArray;
import android.view.View;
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
 * Binding for Scientific keypad.
 */

public class ScientificKeypadBinding extends GreekKeyboardViewBinding implements  IndexedClickListener.Callback {
    /**
     * Describes the single include: it sits under the view in slot 0 of a 21-slot binding array,
     * and the numeric_keys binding it produces goes into slot 19.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps the math_keys view id to slot 20, so mapBindings locates that container by its id.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(21);
        INCLUDES.setIncludes(
                0,
                new String[]
                        {
                                "numeric_keys"
                        },
                new int[]
                        {
                                19
                        },
                new int[]
                        {
                                R.layout.numeric_keys
                        });
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.math_keys, 20);
    }

    /**
     * Child binding for the numeric keys; each binding pass may hand it the ViewCallback and
     * MathModel, then runs its pending bindings.
     */
    private final NumericKeysBinding numericKeysBinding;
    /**
     * Each listener reports its fixed index, from 1 to 18, to onItemClick. The pairing with keys
     * is set in executeBindings: keyAlpha gets 1, keyGamma 3, keyTheta 7, keyPi 12, keyChi 15 and
     * keySpace 18.
     */
    private final View.OnClickListener keyListener7;
    private final View.OnClickListener keyListener3;
    private final View.OnClickListener keyListener15;
    private final View.OnClickListener keyListener10;
    private final View.OnClickListener keyListener8;
    private final View.OnClickListener keyListener16;
    private final View.OnClickListener keyListener4;
    private final View.OnClickListener keyListener12;
    private final View.OnClickListener keyListener11;
    private final View.OnClickListener keyListener5;
    private final View.OnClickListener keyListener17;
    private final View.OnClickListener keyListener1;
    private final View.OnClickListener keyListener13;
    private final View.OnClickListener keyListener9;
    private final View.OnClickListener keyListener18;
    private final View.OnClickListener keyListener6;
    private final View.OnClickListener keyListener14;
    private final View.OnClickListener keyListener2;
    /**
     * Pending-work bits: 0x1 for a new ViewCallback, 0x2 combined with 0x4 to select pushing the
     * MathModel, and 0x4 for a full refresh; every access is inside synchronized(this).
     */
    private long mDirtyFlags;

    public ScientificKeypadBinding(final DataBindingComponent bindingComponent,
            final View view) {
        // mapBindings fills a 21-entry array from the inflated tree: slot 0 is the root, 1 to 18
        // the keys, 19 the included numeric keys binding and 20 the math_keys container.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 21, INCLUDES,
                                                       VIEWS_WITH_IDS));
    }

    private ScientificKeypadBinding(final DataBindingComponent bindingComponent, final View view,
            final Object[] data) {
        // The order of arguments follows the base constructor's parameters, not slot numbers; for
        // example the third key argument is slot 15 and the fourth slot 4. Swapping two entries
        // would silently bind a key to the wrong field. The 0 means no observed fields.
        super(bindingComponent, view, 0, (LinearLayout) data[0], (TextView) data[1],
              (TextView) data[2], (TextView) data[15], (TextView) data[4], (TextView) data[5],
              (TextView) data[6], (TextView) data[3], (TextView) data[8], (TextView) data[9],
              (TextView) data[17], (TextView) data[14], (TextView) data[12], (TextView) data[16],
              (TextView) data[10], (TextView) data[11], (TextView) data[18], (TextView) data[13],
              (TextView) data[7], (LinearLayout) data[20]);
        // The all-bits value lasts only until invalidateAll, at the end of this constructor, sets
        // the flags to 4.
        this.mDirtyFlags = -1L;
        // Removes the layout tags from the root and from all eighteen keys; the integer tags are
        // set during the first executeBindings pass.
        this.root.setTag((Object) null);
        this.keyAlpha.setTag((Object) null);
        this.keyBeta.setTag((Object) null);
        this.keyChi.setTag((Object) null);
        this.keyDelta.setTag((Object) null);
        this.keyEpsilon.setTag((Object) null);
        this.keyEta.setTag((Object) null);
        this.keyGamma.setTag((Object) null);
        this.keyLambda.setTag((Object) null);
        this.keyMu.setTag((Object) null);
        this.keyOmega.setTag((Object) null);
        this.keyPhi.setTag((Object) null);
        this.keyPi.setTag((Object) null);
        this.keyPsi.setTag((Object) null);
        this.keyRho.setTag((Object) null);
        this.keySigma.setTag((Object) null);
        this.keySpace.setTag((Object) null);
        this.keyTau.setTag((Object) null);
        this.keyTheta.setTag((Object) null);
        // Slot 19 holds the included binding, which is registered as contained so the framework
        // links it to this binding.
        this.numericKeysBinding = (NumericKeysBinding) data[19];
        this.setContainedBinding(this.numericKeysBinding);
        this.setRootTag(view);
        // Each listener is created once with its index and kept for the binding's lifetime; each
        // pass only attaches them again.
        this.keyListener7 = new IndexedClickListener((IndexedClickListener.Callback) this, 7);
        this.keyListener3 = new IndexedClickListener((IndexedClickListener.Callback) this, 3);
        this.keyListener15 = new IndexedClickListener((IndexedClickListener.Callback) this, 15);
        this.keyListener10 = new IndexedClickListener((IndexedClickListener.Callback) this, 10);
        this.keyListener8 = new IndexedClickListener((IndexedClickListener.Callback) this, 8);
        this.keyListener16 = new IndexedClickListener((IndexedClickListener.Callback) this, 16);
        this.keyListener4 = new IndexedClickListener((IndexedClickListener.Callback) this, 4);
        this.keyListener12 = new IndexedClickListener((IndexedClickListener.Callback) this, 12);
        this.keyListener11 = new IndexedClickListener((IndexedClickListener.Callback) this, 11);
        this.keyListener5 = new IndexedClickListener((IndexedClickListener.Callback) this, 5);
        this.keyListener17 = new IndexedClickListener((IndexedClickListener.Callback) this, 17);
        this.keyListener1 = new IndexedClickListener((IndexedClickListener.Callback) this, 1);
        this.keyListener13 = new IndexedClickListener((IndexedClickListener.Callback) this, 13);
        this.keyListener9 = new IndexedClickListener((IndexedClickListener.Callback) this, 9);
        this.keyListener18 = new IndexedClickListener((IndexedClickListener.Callback) this, 18);
        this.keyListener6 = new IndexedClickListener((IndexedClickListener.Callback) this, 6);
        this.keyListener14 = new IndexedClickListener((IndexedClickListener.Callback) this, 14);
        this.keyListener2 = new IndexedClickListener((IndexedClickListener.Callback) this, 2);
        // Sets the flags to 4 and requests a rebind; until that pass runs, no key has a listener
        // or an integer tag.
        this.invalidateAll();
    }

    @Override
    public void setViewModel(final ViewCallback viewCallback) {
        // The field is assigned outside the lock, and only bit 0x1 is raised under it. Example: if
        // flags are 0, they become 1, so the next pass computes n = 1 & 5 = 1 and pushes the
        // callback, while n2 = 1 & 6 = 0 skips the MathModel and the key wiring.
        this.viewModel = viewCallback;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(final int n, final View view) {
        // Cases 1 through 18 behave the same way: they copy the callback into a local and call
        // onViewClicked with the clicked view, or do nothing when no callback is set. Indices
        // outside 1 to 18 reach default and are ignored. Only the view, not the index, reaches the
        // callback, so the integer tag on the view is what distinguishes keys.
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
            case 15:
                final ViewCallback viewModel15 = this.viewModel;
                if (viewModel15 != null) {
                    viewModel15.onViewClicked(view);
                    return;
                }
                return;
            case 16:
                final ViewCallback viewModel16 = this.viewModel;
                if (viewModel16 != null) {
                    viewModel16.onViewClicked(view);
                    return;
                }
                return;
            case 17:
                final ViewCallback viewModel17 = this.viewModel;
                if (viewModel17 != null) {
                    viewModel17.onViewClicked(view);
                    return;
                }
                return;
            case 18:
                final ViewCallback viewModel18 = this.viewModel;
                if (viewModel18 != null) {
                    viewModel18.onViewClicked(view);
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
            // The snapshot and reset happen together under the lock, so a bit raised by
            // setViewModel during this pass survives for the next pass.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ViewCallback viewModel = this.viewModel;
        final MathModel model = this.model;
        // n is nonzero when bit 0x1 or 0x4 is set and triggers pushing the callback; n2 is nonzero
        // when bit 0x2 or 0x4 is set and triggers pushing the model. Flags of 4 give n = 4 and n2
        // = 4, so a full refresh does both.
        final long n = mDirtyFlags & 0x5L;
        final long n2 = mDirtyFlags & 0x6L;
        // Listener and tag wiring is fixed, so it runs only on a full refresh; a pass caused only
        // by a new callback skips it.
        if ((mDirtyFlags & 0x4L) != 0x0L) {
            // Each key carries its character code as tag
            this.keyAlpha.setOnClickListener(this.keyListener1);
            this.keyAlpha.setTag(Integer.valueOf(945));
            this.keyBeta.setOnClickListener(this.keyListener2);
            this.keyBeta.setTag(Integer.valueOf(946));
            this.keyChi.setOnClickListener(this.keyListener15);
            this.keyChi.setTag(Integer.valueOf(967));
            this.keyDelta.setOnClickListener(this.keyListener4);
            this.keyDelta.setTag(Integer.valueOf(948));
            this.keyEpsilon.setOnClickListener(this.keyListener5);
            this.keyEpsilon.setTag(Integer.valueOf(949));
            this.keyEta.setOnClickListener(this.keyListener6);
            this.keyEta.setTag(Integer.valueOf(951));
            this.keyGamma.setOnClickListener(this.keyListener3);
            this.keyGamma.setTag(Integer.valueOf(947));
            this.keyLambda.setOnClickListener(this.keyListener8);
            this.keyLambda.setTag(Integer.valueOf(955));
            this.keyMu.setOnClickListener(this.keyListener9);
            this.keyMu.setTag(Integer.valueOf(956));
            this.keyOmega.setOnClickListener(this.keyListener17);
            this.keyOmega.setTag(Integer.valueOf(969));
            this.keyPhi.setOnClickListener(this.keyListener14);
            this.keyPhi.setTag(Integer.valueOf(966));
            this.keyPi.setOnClickListener(this.keyListener12);
            this.keyPi.setTag(Integer.valueOf(960));
            this.keyPsi.setOnClickListener(this.keyListener16);
            this.keyPsi.setTag(Integer.valueOf(968));
            this.keyRho.setOnClickListener(this.keyListener10);
            this.keyRho.setTag(Integer.valueOf(961));
            this.keySigma.setOnClickListener(this.keyListener11);
            this.keySigma.setTag(Integer.valueOf(963));
            this.keySpace.setOnClickListener(this.keyListener18);
            // keySpace is the only key here whose tag is below the range used by the letter keys;
            // keyPi gets the same tag, 960, as the basic keypad's keyPi.
            this.keySpace.setTag(Integer.valueOf(32));
            this.keyTau.setOnClickListener(this.keyListener13);
            this.keyTau.setTag(Integer.valueOf(964));
            this.keyTheta.setOnClickListener(this.keyListener7);
            this.keyTheta.setTag(Integer.valueOf(952));
        }
        // The child receives the callback only when bit 0x1 or 0x4 was set, so its clicks reach
        // the same ViewCallback as this keypad's keys.
        if (n != 0x0L) {
            this.numericKeysBinding.setViewModel(viewModel);
        }
        if (n2 != 0x0L) {
            this.numericKeysBinding.setState(model);
        }
        // Called on every pass, so the child applies its own pending bindings even when neither
        // value was pushed to it.
        ViewDataBinding.executeBindingsOn(this.numericKeysBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Bits pending here count first; if there are none, the answer depends on the child,
            // so pending work in either one is reported.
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
            // Assigns 4 instead of ORing it, since a full refresh already covers what bits 0x1 and
            // 0x2 select. The child is invalidated too, so the numeric keys are redrawn even if
            // neither value changed.
            this.mDirtyFlags = 4L;
        }
        this.numericKeysBinding.invalidateAll();
        this.requestRebind();
    }
}
