/*
 * Maps this app's data-binding layouts to their binding classes, and lists the mappers of the
 * modules it depends on. A layout resource id is first turned into a small local number through
 * layoutIds. The view's tag, which names the layout file and its resource folder, then picks the
 * binding class. An unknown layout id yields null. A known layout whose root view has no tag, or a
 * tag that matches none of its variants, throws instead.
 */
package com.dratetia.aqua;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.melvivik.vegareader.VegaReaderBinderMapper;
import com.dratetia.ada.carditemsview.mojo.CardItemsDataBinderMapper;
import com.dratetia.altair.sdk.AltairDataBinderMapper;
import com.dratetia.aqua.accountmenu.AccountMenuBinding;
import com.dratetia.aqua.accountmenu.CardErrorBinding;
import com.dratetia.aqua.accountmenu.CardItemsProgressBinding;
import com.dratetia.aqua.accountmenu.FullErrorBinding;
import com.dratetia.aqua.accountmenu.HomeScreenBinding;
import com.dratetia.aqua.accountmenu.HomeTitleBinding;
import com.dratetia.aqua.accountmenu.MojoCardItemTitleBindingImpl;
import com.dratetia.aqua.accountmenu.NetworkStateBindingImpl;
import com.dratetia.aqua.accountmenu.NoResultMojoCardItemBindingImpl;
import com.dratetia.aqua.accountmenu.PlayerContainerBinding;
import com.dratetia.aqua.accountmenu.SearchBarLayoutBinding;
import com.dratetia.aries.KeyboardDataBinderMapper;
import com.dratetia.etext2he.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {

    /**
     * Capacity 10, one slot per layout below. SparseIntArray.get returns 0 for a missing key,
     * which is why the numbering starts at 1.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(10);

    static {
        layoutIds.put(R.layout.activity_dashboard_mojo, 1);
        layoutIds.put(R.layout.bookshelf_fragment, 2);
        layoutIds.put(R.layout.empty_mojo_card_item, 3);
        layoutIds.put(R.layout.fragment_home, 4);
        layoutIds.put(R.layout.layout_mojo_app_bar, 5);
        layoutIds.put(R.layout.mojo_bookshelf_fragment, 6);
        layoutIds.put(R.layout.mojo_card_item_title, 7);
        layoutIds.put(R.layout.network_state, 8);
        layoutIds.put(R.layout.no_result_mojo_card_item, 9);
        layoutIds.put(R.layout.profile_setting_fragment, 10);
    }

    /**
     * Returns a new list on each call. It holds the base adapters mapper followed by one mapper
     * per dependent module, five in all.
     */
    @Override public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(5);
        mappers.add(new DataBinderMapperImpl());
        mappers.add(new VegaReaderBinderMapper());
        mappers.add(new CardItemsDataBinderMapper());
        mappers.add(new AltairDataBinderMapper());
        mappers.add(new KeyboardDataBinderMapper());
        return mappers;
    }

    @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, R.layout.network_state gives 8, while a layout id not in the table gives 0
        // and falls through to return null.
        int id = layoutIds.get(layoutId);
        if (id > 0) {
            // The tag is what tells apart the variants of one layout, so a missing tag cannot be
            // resolved and is an error.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (id) {
                case 1: {
                    if ("layout/activity_dashboard_mojo_0".equals(tag)) {
                        return new PlayerContainerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_dashboard_mojo is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/bookshelf_fragment_0".equals(tag)) {
                        return new CardItemsProgressBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bookshelf_fragment is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/empty_mojo_card_item_0".equals(tag)) {
                        return new FullErrorBinding(component, view);
                    }
                    // empty_mojo_card_item is the only layout with two variants. The default
                    // folder yields FullErrorBinding and the layout-large folder yields
                    // CardErrorBinding.
                    if ("layout-large/empty_mojo_card_item_0".equals(tag)) {
                        return new CardErrorBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for empty_mojo_card_item is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new HomeTitleBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/layout_mojo_app_bar_0".equals(tag)) {
                        return new SearchBarLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_mojo_app_bar is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/mojo_bookshelf_fragment_0".equals(tag)) {
                        return new HomeScreenBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mojo_bookshelf_fragment is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/mojo_card_item_title_0".equals(tag)) {
                        return new MojoCardItemTitleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mojo_card_item_title is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/network_state_0".equals(tag)) {
                        return new NetworkStateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for network_state is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/no_result_mojo_card_item_0".equals(tag)) {
                        return new NoResultMojoCardItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for no_result_mojo_card_item is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/profile_setting_fragment_0".equals(tag)) {
                        return new AccountMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for profile_setting_fragment is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in layoutIds, since every known case either
        // returns a binding or throws.
        return null;
    }

    /**
     * Array form, for layouts with several root views. A null or empty array returns null at once.
     */
    @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        if(view == null || view.length == 0) {
            return null;
        }
        int id = layoutIds.get(layoutId);
        if (id > 0) {
            // Only the first root's tag is checked. A known layout without it throws, and
            // otherwise the result is null, since no layout in the table has a multi-root binding
            // here.
            if (view[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
