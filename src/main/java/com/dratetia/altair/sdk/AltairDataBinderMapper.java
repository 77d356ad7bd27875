/*
 * Data binding mapper that supplies no bindings of its own: it hands lookups to the base adapters
 * mapper and the keyboard mapper named in collectDependencies, and both getDataBinder overloads
 * end by returning null. The tag check only throws for layouts whose entry in layoutTagFlags is
 * above zero.
 */
package com.dratetia.altair.sdk;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.dratetia.aries.KeyboardDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class AltairDataBinderMapper extends DataBinderMapper {
    /**
     * Created with capacity 0 and given no entries here, so get returns 0 for every layoutId and
     * the tag checks below are skipped.
     */
    private static final SparseIntArray layoutTagFlags = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new KeyboardDataBinderMapper());
        return result;
    }

    @Override
    public androidx.databinding.ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutTagFlags.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }

        return null;
    }

    @Override
    public androidx.databinding.ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // A null or empty view array returns null before view[0] is read.
        if (view == null || view.length == 0) {
            return null;
        }
        if (layoutTagFlags.get(layoutId) > 0) {
            if (view[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }

        return null;
    }
}
