/*
 * Supplies this module's data binding mapper. It binds no layouts itself and answers null for
 * every layout id. It hands the data binding library three other mappers to consult instead. Both
 * binder lookups first check the tag-required table, which starts empty.
 */
package com.melvivik.vegareader;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.dratetia.altair.sdk.AltairDataBinderMapper;
import com.dratetia.aries.KeyboardDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class VegaReaderBinderMapper extends DataBinderMapper {
    // Layout ids whose bindings need a tagged root view; this module registers none
    private static final SparseIntArray tagRequiredIds;

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new DataBinderMapperImpl());
        result.add(new AltairDataBinderMapper());
        result.add(new KeyboardDataBinderMapper());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an absent id, so with the empty table this test is false
        // and the method falls through to null.
        if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array skips the check; otherwise only the first view's tag is tested.
        if (views != null && views.length != 0 && tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    
    static{
        SparseIntArray lookup = new SparseIntArray(0);
        tagRequiredIds = lookup;
    }

}
