/*
 * Builds a keypad from eighteen key views plus the root layout and an included numeric keypad, and
 * sends every tap to one shared ViewCallback. The constructor maps the inflated views and creates
 * nineteen indexed listeners around this object. It then calls invalidateAll, so the first
 * executeBindings pass gives each of those views a listener and an integer tag. setViewModel and
 * invalidateAll set bits in mDirtyFlags under a lock and request a rebind. executeBindings later
 * clears those bits, pushes the view model and model into the nested NumericKeysBinding, and runs
 * that binding's own pass. Taps reach onItemClick, which reads the callback field at the moment of
 * the tap.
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

public class MathKeysBindingImpl extends MathKeysBinding2 implements IndexedClickListener.Callback {

    /**
     * Describes the include. The binding for R.layout.numeric_keys sits under the view in slot 0
     * and goes into slot 20 of the 22-slot bindings array, and the constructor casts that slot to
     * NumericKeysBinding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps R.id.math_keys to slot 21 so mapBindings can find that view by its id; the constructor
     * passes slot 21 as the first LinearLayout argument.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0, new String[] {"numeric_keys"}, new int[] {20}, new int[] {R.layout.numeric_keys});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.math_keys, 21);
    }

    // views
    private final NumericKeysBinding mNumericKeysBinding;
    /**
     * Pending work as bits: 0x1 marks a new view model, 0x4 a full refresh, and executeBindings
     * reads 0x2 as the model bit. It starts as all ones, but the constructor's invalidateAll
     * overwrites it with 0x4 before any pass runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * One listener for each index from 1 to 19, final and created once in the constructor, so
     * every full refresh reattaches the same objects.
     */
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback18;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback19;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback9;

    /**
     * mapBindings walks the inflated tree under root and fills a 22-slot array, guided by
     * sIncludes and sViewsWithIds; the private constructor then unpacks that array by slot.
     */
    public MathKeysBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    @Override
    public void setViewModel(ViewCallback newValue) {
        this.callback = newValue;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        // Notifies observers of BR.viewModel, then requests a rebind; executeBindings runs later,
        // not inside this call. Taps already use the new callback before then, because onItemClick
        // reads the field directly.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                // The callback is read at tap time, so a tap that arrives while no callback is set
                // is dropped instead of throwing.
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
            case 17: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 18: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
            case 19: {
                boolean viewModelJavaLangObjectNull = (callback) != null;
                if (viewModelJavaLangObjectNull) {
                    callback.onViewClicked(view);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them under the lock. A setViewModel call that
        // arrives during the pass sets its bit again and is handled on the next pass rather than
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewCallback viewModel = this.callback;
        MathModel state = this.model;

        // Splits the snapshot by mask. After invalidateAll the flags are 0x4: 0x4 & 0x5 = 0x4 and
        // 0x4 & 0x6 = 0x4, so both values are forwarded. After only setViewModel the flags are
        // 0x1: 0x1 & 0x5 = 1 but 0x1 & 0x6 = 0, so only the view model is forwarded.
        long dirtyFlagsViewModel = dirtyFlags & 0x5L;
        long dirtyFlagsState = dirtyFlags & 0x6L;


        // Listeners and tags depend on neither the view model nor the model, so they are installed
        // only on a full refresh (bit 0x4). Each view gets the listener whose index leads to its
        // case in onItemClick, plus a fixed integer tag.
        if ((dirtyFlags & 0x4L) != 0) {
            // The root layout is a key as well: it takes index 19 and carries its own tag.
            this.root.setOnClickListener(mCallback19);
            this.root.setTag(8736);
            this.keyA.setOnClickListener(mCallback14);
            this.keyA.setTag(-113);
            this.keyX.setOnClickListener(mCallback18);
            this.keyX.setTag(-117);
            this.keyNabla.setOnClickListener(mCallback16);
            this.keyNabla.setTag(-115);
            this.keyDelta.setOnClickListener(mCallback17);
            this.keyDelta.setTag(-116);
            this.keyPartial.setOnClickListener(mCallback13);
            this.keyPartial.setTag(-112);
            this.keyElement.setOnClickListener(mCallback15);
            this.keyElement.setTag(-114);
            this.keyEmptySet.setOnClickListener(mCallback2);
            this.keyEmptySet.setTag(-101);
            this.keyEuler.setOnClickListener(mCallback8);
            this.keyEuler.setTag(-107);
            this.keyI.setOnClickListener(mCallback6);
            this.keyI.setTag(-105);
            this.keyCodeMinus111.setOnClickListener(mCallback12);
            this.keyCodeMinus111.setTag(-111);
            this.keyIntersection.setOnClickListener(mCallback4);
            this.keyIntersection.setTag(-103);
            this.keyCodeMinus109.setOnClickListener(mCallback10);
            this.keyCodeMinus109.setTag(-109);
            this.keyCodeMinus104.setOnClickListener(mCallback5);
            this.keyCodeMinus104.setTag(-104);
            this.keyCodeMinus110.setOnClickListener(mCallback11);
            this.keyCodeMinus110.setTag(-110);
            this.keyCodeMinus100.setOnClickListener(mCallback1);
            this.keyCodeMinus100.setTag(-100);
            this.keyCodeMinus106.setOnClickListener(mCallback7);
            this.keyCodeMinus106.setTag(-106);
            this.keyTilde.setOnClickListener(mCallback3);
            this.keyTilde.setTag(-102);
            this.keyUnion.setOnClickListener(mCallback9);
            this.keyUnion.setTag(-108);
        }
        if (dirtyFlagsViewModel != 0){
            mNumericKeysBinding.setViewModel(viewModel);
        }
        if (dirtyFlagsState != 0){
            mNumericKeysBinding.setState(state);
        }
        // Runs the nested keypad's pending work now, after the new values were pushed into it, so
        // both layouts update in the same pass.
        ViewDataBinding.executeBindingsOn(mNumericKeysBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding still has flag bits set or the nested keypad does;
        // the nested check runs outside the lock.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mNumericKeysBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the flags with 0x4 instead of ORing it in. Both values are still
            // forwarded, because both masks include 0x4. The nested binding is invalidated too, so
            // its own full refresh runs in the same pass.
            mDirtyFlags = 0x4L;
        }
        mNumericKeysBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Unpacks the mapped array into the superclass fields by slot, clears the plain tags left from
     * inflation, and registers the nested binding. The listeners must exist before the final
     * invalidateAll, because the pass it requests attaches them.
     */
    private MathKeysBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        , (TextView) bindings[19]
        , (TextView) bindings[14]
        , (TextView) bindings[18]
        , (TextView) bindings[16]
        , (TextView) bindings[17]
        , (TextView) bindings[13]
        , (TextView) bindings[15]
        , (TextView) bindings[2]
        , (TextView) bindings[8]
        , (TextView) bindings[6]
        , (TextView) bindings[12]
        , (TextView) bindings[4]
        , (TextView) bindings[10]
        , (TextView) bindings[5]
        , (TextView) bindings[11]
        , (TextView) bindings[1]
        , (TextView) bindings[7]
        , (TextView) bindings[3]
        , (TextView) bindings[9]
        , (LinearLayout) bindings[21]
        , (LinearLayout) bindings[0]
        );
        // Plain tags are cleared here and set to integers later in executeBindings. setRootTag
        // stores this binding under a keyed tag, so it does not clash with them.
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
        this.keyCodeMinus111.setTag(null);
        this.keyIntersection.setTag(null);
        this.keyCodeMinus109.setTag(null);
        this.keyCodeMinus104.setTag(null);
        this.keyCodeMinus110.setTag(null);
        this.keyCodeMinus100.setTag(null);
        this.keyCodeMinus106.setTag(null);
        this.keyTilde.setTag(null);
        this.keyUnion.setTag(null);
        // Slot 20 is filled through the include in sIncludes; setContainedBinding ties the nested
        // binding to this one.
        this.mNumericKeysBinding = (NumericKeysBinding) bindings[20];
        setContainedBinding(this.mNumericKeysBinding);
        this.keysLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new IndexedClickListener(this, 7);
        mCallback15 = new IndexedClickListener(this, 15);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback10 = new IndexedClickListener(this, 10);
        mCallback18 = new IndexedClickListener(this, 18);
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback16 = new IndexedClickListener(this, 16);
        mCallback11 = new IndexedClickListener(this, 11);
        mCallback19 = new IndexedClickListener(this, 19);
        mCallback17 = new IndexedClickListener(this, 17);
        mCallback5 = new IndexedClickListener(this, 5);
        mCallback13 = new IndexedClickListener(this, 13);
        mCallback12 = new IndexedClickListener(this, 12);
        mCallback8 = new IndexedClickListener(this, 8);
        mCallback6 = new IndexedClickListener(this, 6);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback14 = new IndexedClickListener(this, 14);
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback9 = new IndexedClickListener(this, 9);
        // Sets bit 0x4 and requests the first pass, which installs all nineteen listeners and tags
        // and forwards both values to the nested keypad.
        invalidateAll();
    }
}
