/*
 * Maps five keyboard layout resources to their binding classes for the AndroidX data binding
 * library. A static table turns each layout resource id into a key from 1 to 5. getDataBinder uses
 * that key to pick a binding class, but only after checking that the view's tag names the expected
 * layout. Layouts that are not in the table give null. collectDependencies adds the base adapters
 * mapper, so that the library's own bindings are resolved alongside these ones.
 */
package com.dratetia.aries;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class KeyboardDataBinderMapper extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for an id that is not in the table, which is why callers test
     * for a key greater than 0.
     */
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(5);

    static {
        LAYOUT_IDS.put(R.layout.advanced_keyboard_view, 1);
        LAYOUT_IDS.put(R.layout.basic_keyboard_view, 2);
        LAYOUT_IDS.put(R.layout.greek_keyboard_view, 3);
        LAYOUT_IDS.put(R.layout.numeric_keys, 4);
        LAYOUT_IDS.put(R.layout.trigonometry_keyboard_view, 5);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> mappers = new ArrayList<>(1);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id not in the table yields 0, which skips the switch and falls through to the
        // null at the end.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Every layout here needs a tag on its root view, because the tag is used to confirm
            // the layout variant.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // The tag must equal "layout/<name>_0" exactly; any other tag, such as one
                    // belonging to another layout, throws instead of returning null.
                    if("layout/advanced_keyboard_view_0".equals(tag)) {
                        return new com.dratetia.aries.binding.MathKeysBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for advanced_keyboard_view is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/basic_keyboard_view_0".equals(tag)) {
                        return new com.dratetia.aries.binding.BasicKeypadBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for basic_keyboard_view is invalid. Received: " + tag);
                }
                case  3: {
                    if("layout/greek_keyboard_view_0".equals(tag)) {
                        return new com.dratetia.aries.binding.ScientificKeypadBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for greek_keyboard_view is invalid. Received: " + tag);
                }
                case  4: {
                    if("layout/numeric_keys_0".equals(tag)) {
                        return new com.dratetia.aries.binding.NumericKeysBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for numeric_keys is invalid. Received: " + tag);
                }
                case  5: {
                    if("layout/trigonometry_keyboard_view_0".equals(tag)) {
                        return new com.dratetia.aries.binding.MathKeysBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for trigonometry_keyboard_view is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array, or an unknown layout, gives null. A first view without a tag
        // throws. Otherwise the result is still null, because none of the five layouts is bound
        // from a view array here.
        if(views == null || views.length == 0) {
            return null;
        }
        if(LAYOUT_IDS.get(layoutId) <= 0) {
            return null;
        }
        if(views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
