/*
 * Supplies one fragment per book page to a view pager, choosing by page type between a
 * host-provided custom fragment and a configured CiteReaderFragment. The constructor stores the
 * page list and resolves the highlight and flashcard callbacks, falling back to the Context when
 * it implements them. The design, swipe and view-mode setters only change fields that getItem
 * reads, so they reach fragments created after the call. instantiateItem sets the host and
 * listeners again on every reader fragment it returns.
 */
package com.dratetia.altair.sdk.reader.cite.adaptor;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dratetia.altair.sdk.assessment.view.AssessmentView;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.cite.callbacks.CustomViewListener;
import com.dratetia.altair.sdk.cite.callbacks.HighlightCreateListener;
import com.dratetia.altair.sdk.cite.callbacks.HighlightEventListener;
import com.dratetia.altair.sdk.cite.view.CiteReaderFragment;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

import java.util.List;

public class CitePagerAdapter extends FragmentStatePagerAdapter {
    private DesignVariant designType = DesignVariant.DESIGN_1;
    /**
     * Passed to each reader fragment's setCanEditBounds, not to the pager's own paging; viewMode
     * likewise becomes the fragment's top margin.
     */
    private boolean swipeEnabled;
    private String bookKey;
    private CustomViewListener customViewProvider;
    private HighlightEventListener imageListener;
    private HighlightCreateListener linkHandler;
    private String locale;
    private List<CITBookPage> pages;
    private AssessmentView toolbarController;
    private int viewMode = 0;

    public CitePagerAdapter(Context context, FragmentManager fm, List<CITBookPage> pages, CustomViewListener customViewProvider, HighlightEventListener imageListener, HighlightCreateListener linkHandler, String bookKey, AssessmentView toolbarController, String locale) {
        super(fm);
        this.swipeEnabled = true;
        this.pages = pages;
        this.bookKey = bookKey;
        this.locale = locale;
        // A null argument falls back to the Context when it implements the interface; otherwise
        // the field stays null and reader fragments receive null.
        if (imageListener == null) {
            if (context instanceof HighlightEventListener) {
                this.imageListener = (HighlightEventListener) context;
            }
        } else {
            this.imageListener = imageListener;
        }
        if (linkHandler == null) {
            if (context instanceof HighlightCreateListener) {
                this.linkHandler = (HighlightCreateListener) context;
            }
        } else {
            this.linkHandler = linkHandler;
        }
        this.customViewProvider = customViewProvider;
        this.toolbarController = toolbarController;
    }

    /**
     * Runs each time a custom page is built, which can be a neighbour of the visible page, so the
     * shared toolbar gets dark icons, no loading indicator and an empty title then.
     */
    private void applyToolbarStyle() {
        this.toolbarController.setToolbarIcons("darkToolBarIcons");
        this.toolbarController.hideLoading();
        this.toolbarController.setToolbarTitle("");
    }

    public void setDesignType(DesignVariant designType) {
        this.designType = designType;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Unless it is the same instance, the old list is emptied of entries shared with the new one
     * before being replaced, so callers holding the old list see it shrink. Call
     * notifyDataSetChanged afterwards so getCount is
     * re-read.
     */
    public void replacePages(List<CITBookPage> newList) {
        if (this.pages != newList) {
            this.pages.removeAll(newList);
        }
        this.pages = newList;
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        CITBookPage page = this.pages.get(position);
        // Writes the position into the page object itself, so list entries carry the position they
        // were last built at.
        page.setPageIndex(position);
        // Assessment, template, footnote and glossary pages are supplied by the host app
        if ("cite-assessment".equalsIgnoreCase(page.getType()) || "tdx-assessment".equalsIgnoreCase(page.getType()) || "learningtemplate".equalsIgnoreCase(page.getType()) || "footnotes".equalsIgnoreCase(page.getType()) || "glossary".equalsIgnoreCase(page.getType()) || "puf-assessment".equalsIgnoreCase(page.getType()) || "fpo-assessment".equalsIgnoreCase(page.getType())) {
            fragment = null;
            if (this.customViewProvider != null) {
                fragment = this.customViewProvider.onCustomViewLoad(page);
            }
            // With no provider, or a provider returning null, an empty Fragment fills the slot so
            // the pager still gets a non-null item.
            if (fragment == null) {
                fragment = new Fragment();
            }
            applyToolbarStyle();
        } else {
            // Any other type gets a reader fragment, including a null type, since equalsIgnoreCase
            // fails every check then.
            CiteReaderFragment fragment2 = CiteReaderFragment.newInstance(page, this.bookKey, this.locale, position);
            fragment2.setReaderHost(toolbarController);
            fragment2.setHighlightListener(this.imageListener);
            fragment2.setFlashcardHandler(this.linkHandler);
            fragment2.setAppDesignType(this.designType);
            fragment2.setCanEditBounds(this.swipeEnabled);
            fragment2.setTopMargin(this.viewMode);
            return fragment2;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class can return a fragment restored from saved state without calling getItem,
        // so the host and both listeners are set again here; design type, bounds flag and top
        // margin are not reapplied on this path.
        Object fragment = super.instantiateItem(container, position);
        if (!(fragment instanceof CiteReaderFragment)) {
            return fragment;
        }
        CiteReaderFragment tracker = (CiteReaderFragment) fragment;
        tracker.setReaderHost(this.toolbarController);
        tracker.setHighlightListener(this.imageListener);
        tracker.setFlashcardHandler(this.linkHandler);
        return fragment;
    }
}
