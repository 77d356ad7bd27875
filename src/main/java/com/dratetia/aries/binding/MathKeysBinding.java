/*
 * Binds the math key layout. It maps the inflated view tree into a 23-slot array, keeps an
 * included numeric keypad binding, and gives each of twenty key views a click listener with its
 * own id plus an integer tag. A click comes back through onItemClick and the clicked view is
 * handed to the ViewCallback set by setViewModel. Changes are tracked as dirty-flag bits guarded
 * by this object's monitor. setViewModel and invalidateAll set bits and request a rebind;
 * executeBindings consumes them, wires listeners and tags, then pushes viewModel and model into
 * the numeric keypad before running its bindings.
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
 * Serves as the callback for every IndexedClickListener it creates, so all twenty key clicks
 * arrive at the single onItemClick method.
 */
public class MathKeysBinding extends LayoutBindingBase implements IndexedClickListener.Callback {
    /**
     * Sized 23 to match the slot count passed to mapBindings: slot 0 is the root, slots 1 to 20
     * are the key views, 21 is the included keypad and 22 is the math_keys view.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(23);
    private static final SparseIntArray viewsWithIds;
    static {
        // The numeric_keys layout is included inside the view at slot 0, and its binding object
        // lands in slot 21, which the constructor casts to NumericKeysBinding.
        includes.setIncludes(0, new String[] {"numeric_keys"}, new int[] {21}, new int[] {R.layout.numeric_keys});
        viewsWithIds = new SparseIntArray();
        // The view with id math_keys is located by id and placed in slot 22, which becomes the
        // last argument to the base constructor.
        viewsWithIds.put(R.id.math_keys, 22);
    }
    // views
    private final NumericKeysBinding numericKeys;
    // variables
    private long dirtyFlags = -1L;
    // OnClickListener
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback15;
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback18;
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnClickListener mCallback20;
    /**
     * Stores the callback, sets bit 0x1 under the lock, notifies observers of the viewModel
     * property and schedules a rebind. The field is written before the flag so the rebind reads
     * the new value; the next executeBindings sees 0x1 through its 0x5 mask and hands the callback
     * to numericKeys.
     */
    @Override
    public void setViewModel(ViewCallback viewCallback) {
        this.viewModel = viewCallback;
        synchronized(this) {
            // Flag bits: 0x1 is viewModel, 0x2 is model (tested through the 0x6 mask), and 0x4
            // means everything must be rebound.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    /**
     * Pending work exists when any of this binding's own bits is set, or when the included numeric
     * keypad still has bindings to run. The lock covers only the read of dirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (numericKeys.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the flags with 0x4 alone, which already passes both later masks: 0x4 & 0x5 = 0x4
     * and 0x4 & 0x6 = 0x4, so listeners, tags, viewModel and model are all reapplied. numericKeys
     * is invalidated too, so the child rebinds fully.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        numericKeys.invalidateAll();
        requestRebind();
    }

    /**
     * mapBindings walks the inflated view into the 23-slot array using the include and id tables
     * above, and the private constructor unpacks it.
     */
    public MathKeysBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 23, includes, viewsWithIds));
    }

    private MathKeysBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each slot is cast to the type the base constructor expects at that position. A key's
        // slot number equals the id of the listener it later gets; for example, keyA comes from
        // slot 20 and receives mCallback20.
        super(bindingComponent, view, 0, (LinearLayout) bindings[0], (TextView) bindings[20],
            (TextView) bindings[15], (TextView) bindings[9], (TextView) bindings[18], (TextView) bindings[17],
            (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[10], (TextView) bindings[5],
            (TextView) bindings[11], (TextView) bindings[7], (ImageView) bindings[2], (ImageView) bindings[1],
            (ImageView) bindings[16], (TextView) bindings[12], (ImageView) bindings[19], (TextView) bindings[13],
            (TextView) bindings[6], (ImageView) bindings[14], (TextView) bindings[8], (LinearLayout) bindings[22]);

        // Tags are cleared here because binding reuses them for key codes in executeBindings().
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
        this.keyMinus13.setTag(null);
        this.keyIntersection.setTag(null);
        this.imageMinus9.setTag(null);
        this.imageMinus21.setTag(null);
        this.imageMinus6.setTag(null);
        this.keyMinus15.setTag(null);
        this.imageMinus20.setTag(null);
        this.keyTilde.setTag(null);
        this.keyUnion.setTag(null);
        this.imageMinus12.setTag(null);
        this.keyPipe.setTag(null);

        // Slot 21 holds the binding created for the included layout; setContainedBinding makes
        // this binding its container.
        this.numericKeys = (NumericKeysBinding) bindings[21];
        setContainedBinding(this.numericKeys);

        // Attaches this binding to the root view's tag, so the binding can be found again from
        // that view.
        setRootTag(view);
        // new listener
        mCallback15 = new IndexedClickListener(this, 15);
        // All twenty listeners are created once and reused on every rebind. Their ids, 1 to 20,
        // are exactly the cases that onItemClick handles.
        mCallback11 = new IndexedClickListener(this, 11);
        mCallback19 = new IndexedClickListener(this, 19);
        mCallback6 = new IndexedClickListener(this, 6);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback16 = new IndexedClickListener(this, 16);
        mCallback12 = new IndexedClickListener(this, 12);
        mCallback9 = new IndexedClickListener(this, 9);
        mCallback5 = new IndexedClickListener(this, 5);
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback17 = new IndexedClickListener(this, 17);
        mCallback13 = new IndexedClickListener(this, 13);
        mCallback8 = new IndexedClickListener(this, 8);
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback20 = new IndexedClickListener(this, 20);
        mCallback14 = new IndexedClickListener(this, 14);
        mCallback10 = new IndexedClickListener(this, 10);
        mCallback18 = new IndexedClickListener(this, 18);
        mCallback7 = new IndexedClickListener(this, 7);
        mCallback3 = new IndexedClickListener(this, 3);
        // Overwrites the -1 initial flags with 0x4, so the first executeBindings wires every
        // listener and tag and pushes viewModel and model, both still null at this point.
        invalidateAll();
    }
    /**
     * Every case from 1 to 20 does the same thing: if a ViewCallback is set, the clicked view,
     * carrying the integer tag set in executeBindings, goes to onViewClicked. A null viewModel
     * drops the click, and ids outside 1 to 20 fall through the switch with no effect.
     */
    @Override
    public final void onItemClick(int sourceId, View v) {
        boolean viewModelNull = false;
        switch(sourceId) {
            // The id only selects this branch, so which key was pressed reaches the callback
            // solely through the view passed along.
            case 1: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 2: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 3: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 4: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 5: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 6: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 7: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 8: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 9: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 10: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 11: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 12: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 13: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 14: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 15: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 16: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 17: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 18: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            case 19: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
            // This last case serves keyA, whose listener is mCallback20.
            case 20: {
                // viewModel
                viewModelNull = (viewModel) != null;
                if (viewModelNull) {
                    // viewModel
                    viewModel.onViewClicked(v);
                }
                break;
            }
        }
    }
    /**
     * Copies and clears the flags under the lock, so a setViewModel arriving mid-pass sets a fresh
     * bit for another pass instead of being lost. The fields are then read into locals once.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ViewCallback viewModel = this.viewModel;
        MathModel model = this.model;

        // Runs only when 0x4 is set. Each key gets its listener and an integer tag; the negative
        // values repeat the number in the field name, for example imageMinus9 gets -9.
        if ((dirtyFlags & 0x4L) != 0) {
            this.keyA.setOnClickListener(mCallback20);
            this.keyA.setTag(97);
            this.keyX.setOnClickListener(mCallback15);
            this.keyX.setTag(120);
            this.keyNabla.setOnClickListener(mCallback9);
            this.keyNabla.setTag(8711);
            this.keyDelta.setOnClickListener(mCallback18);
            this.keyDelta.setTag(8710);
            this.keyPartial.setOnClickListener(mCallback17);
            this.keyPartial.setTag(8706);
            this.keyElement.setOnClickListener(mCallback3);
            this.keyElement.setTag(8712);
            this.keyEmptySet.setOnClickListener(mCallback4);
            this.keyEmptySet.setTag(8709);
            this.keyEuler.setOnClickListener(mCallback10);
            this.keyEuler.setTag(8495);
            this.keyI.setOnClickListener(mCallback5);
            this.keyI.setTag(105);
            this.keyMinus13.setOnClickListener(mCallback11);
            this.keyMinus13.setTag(-13);
            this.keyIntersection.setOnClickListener(mCallback7);
            this.keyIntersection.setTag(8745);
            this.imageMinus9.setOnClickListener(mCallback2);
            this.imageMinus9.setTag(-9);
            this.imageMinus21.setOnClickListener(mCallback1);
            this.imageMinus21.setTag(-21);
            this.imageMinus6.setOnClickListener(mCallback16);
            this.imageMinus6.setTag(-6);
            this.keyMinus15.setOnClickListener(mCallback12);
            this.keyMinus15.setTag(-15);
            this.imageMinus20.setOnClickListener(mCallback19);
            this.imageMinus20.setTag(-20);
            this.keyTilde.setOnClickListener(mCallback13);
            this.keyTilde.setTag(126);
            this.keyUnion.setOnClickListener(mCallback6);
            this.keyUnion.setTag(8746);
            this.imageMinus12.setOnClickListener(mCallback14);
            this.imageMinus12.setTag(-12);
            this.keyPipe.setOnClickListener(mCallback8);
            this.keyPipe.setTag(124);
        }

        // The 0x5 mask catches a viewModel change (0x1) or a full invalidate (0x4). For example,
        // after only setViewModel the flags are 0x1, so this block runs and the 0x6 block below
        // does not, because 0x1 & 0x6 = 0.
        if ((dirtyFlags & 0x5L) != 0) {
            this.numericKeys.setViewModel(viewModel);
        }
        // The 0x6 mask catches a model change (0x2) or a full invalidate; whatever model holds,
        // null included, goes to the keypad's setState.
        if ((dirtyFlags & 0x6L) != 0) {
            this.numericKeys.setState(model);
        }

        // Runs the included keypad's pending bindings only after its viewModel and state were set,
        // so it binds with this pass's values.
        ViewDataBinding.executeBindingsOn(this.numericKeys);
    }
}
