/*
 * Maps a layout resource id and the root view's tag to the binding class that drives that layout.
 * A static table turns each known layout id into a small local constant. getDataBinder looks up
 * that constant and requires a tag on the view. It then picks the binding from the exact tag
 * string, so a layout with two tag variants can yield two different classes. Layout ids missing
 * from the table fall through to null. collectDependencies adds the base-adapters mapper as the
 * only dependency.
 */
package com.dratetia.ada.carditemsview.mojo;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.dratetia.ada.carditemsview.mojo.binding.CardItemArrowsBinding;
import com.dratetia.ada.carditemsview.mojo.binding.CardItemBinding;
import com.dratetia.ada.carditemsview.mojo.binding.EmptyCardItemBindingImpl;
import com.dratetia.ada.carditemsview.mojo.binding.MojoCardItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class CardItemsDataBinderMapper extends DataBinderMapper {
    private static final int LAYOUT_EMPTYCARDITEM = 1;
    private static final int LAYOUT_MOJOCARDITEM = 2;
    private static final int LAYOUT_MOJOCARDSHELF = 3;

    private static final SparseIntArray layoutIds;

    static {
        // The capacity is the largest constant, 3, which equals the number of entries put below.
        layoutIds = new SparseIntArray(CardItemsDataBinderMapper.LAYOUT_MOJOCARDSHELF);
        layoutIds.put(R.layout.empty_card_item,
                CardItemsDataBinderMapper.LAYOUT_EMPTYCARDITEM);
        layoutIds.put(R.layout.mojo_card_item,
                CardItemsDataBinderMapper.LAYOUT_MOJOCARDITEM);
        layoutIds.put(R.layout.mojo_cardshelf,
                CardItemsDataBinderMapper.LAYOUT_MOJOCARDSHELF);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        var result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key, and the constants start at 1, so a
        // result above 0 means the layout is one of the three known here.
        var localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final var tag = view.getTag();
            if (tag == null) {
                // The tag is required because the tag string, not the layout id alone, selects
                // which binding class to build.
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_EMPTYCARDITEM: {
                    if ("layout/empty_card_item_0".equals(tag)) {
                        return new EmptyCardItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for empty_card_item is invalid. Received: " + tag);
                }
                case LAYOUT_MOJOCARDITEM: {
                    if ("layout/mojo_card_item_0".equals(tag)) {
                        return new MojoCardItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for mojo_card_item is invalid. Received: " + tag);
                }
                // This layout has two tag variants: "layout/mojo_cardshelf_0" yields
                // CardItemBinding, while "layout-sw600dp/mojo_cardshelf_0" yields
                // CardItemArrowsBinding.
                case LAYOUT_MOJOCARDSHELF: {
                    if ("layout/mojo_cardshelf_0".equals(tag)) {
                        return new CardItemBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/mojo_cardshelf_0".equals(tag)) {
                        return new CardItemArrowsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for mojo_cardshelf is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
                             int layoutId) {
        // A null or empty array returns before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked; a missing tag throws, and the method ends by
            // returning null.
            final var tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
