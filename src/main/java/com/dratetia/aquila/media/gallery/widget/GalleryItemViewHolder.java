package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.view.ViewKt;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.GalleryItem;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.media.gallery.data.VideoItem;
import com.subinkrishna.aspect.AspectRatioImageView;

import java.util.List;

/**
 * Basic {@link RecyclerView.ViewHolder} used to
 * represent a {@link GalleryItem} within the {@link GalleryWidget}.
 */
class GalleryItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Main image view used to display the thumbnail/hero of the item
     */
    protected AspectRatioImageView heroImage;
    /**
     * Text area to display the title
     */
    protected MathMlTextView titleView;
    /**
     * Text area to display image (and video) captions
     */
    protected MathMlTextView captionView;

    /**
     * Constructor with the item view to wrap
     * @param itemView The view to wrap
     */
    GalleryItemViewHolder(View itemView) {
        super(itemView);
        // Any of these views may be absent from a given layout; findViewById then returns null, so
        // every later use is null-checked.
        heroImage = itemView.findViewById(R.id.gallery_item_hero);
        titleView = itemView.findViewById(R.id.gallery_item_title);
        captionView = itemView.findViewById(R.id.gallery_item_caption);
    }

    /**
     * Generator for this Group-based ViewHolder
     * @param group The parent {@link ViewGroup} into which this view will be placed
     * @param layout the layout resource id
     * @return A new ViewHolder of this type
     */
    static GalleryItemViewHolder create(ViewGroup group, @LayoutRes int layout) {
        // Inflated with attachToRoot false so the RecyclerView, not the inflater, adds the view to
        // the parent; the parent is still passed so the layout's root layout params are applied.
        View view = LayoutInflater.from(group.getContext()).inflate(layout, group, false);
        return new GalleryItemViewHolder(view);
    }

    /**
     * Helper method to determine if the given view is visible
     * @param view The view whose visibility is being evaluated
     * @return True if the view is defined and visible
     */
    private boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Bind the item backing this ViewHolder
     * @param position The position within the gallery
     * @param item The gallery item to bind
     * @param <T> The type of gallery item
     */
    <T extends GalleryItem> void bindItem(int position, @Nullable T item) {
        String title = "";
        String contentDescription = "";
        Content displayTitle = null;
        if (item != null) {
            // A non-null displayTitle takes precedence over the plain title; title() is only used
            // as a fallback.
            if (item.displayTitle() != null) {
                displayTitle = Content.from(item.displayTitle());
            } else {
                displayTitle = Content.from(item.title());
            }

            // Content.from may return null, in which case the title text falls back to an empty
            // string.
            title = displayTitle != null ? displayTitle.toString() : "";

            // Set the accessibility description for the container image view, based on the item type.
            if (item instanceof ImageItem && !(item instanceof VideoItem)) {
                // Image items describe the hero with their alt text, which may leave the
                // description null.
                contentDescription = item.alt() != null ? item.alt() : null;

            } else if (item instanceof VideoItem) {
                final Context context = itemView.getContext();
                final VideoItem videoItem = (VideoItem) item;
                final String duration = TimeFormatter.formatDuration(context, videoItem.duration, "", false);
                // Video items announce both title and formatted duration, so the formatted title
                // must be computed before this point.
                contentDescription = context.getString(R.string.a11y_video_title, title, duration);
            }
        }

        if (heroImage != null) {
            heroImage.setContentDescription(contentDescription);
            // With no item the hero falls back to a square 1:1 ratio.
            float aspectRatio = item != null ? item.thumbnailAspectRatio() : 1;
            heroImage.setDominantMeasurement(0);
            heroImage.setAspectRatio(aspectRatio);
            String heroUrl = item == null ? null : item.thumbnailUrl();
            // An empty or null thumbnail URL skips loading and clears any image left from a
            // previous binding.
            if (!TextUtils.isEmpty(heroUrl))
                ImageLoader.loadImage(heroUrl, heroImage, false, true);
            else
                heroImage.setImageDrawable(null);
        }
        if (titleView != null) {
            titleView.setContent(displayTitle);
            // The title view is shown only when some display title was resolved.
            ViewKt.setVisible(titleView, displayTitle != null);
        }
        if (captionView != null) {
            final List<Content> contentList = item != null ? item.caption() : null;
            captionView.setContent(contentList);
            // The caption view is hidden when the caption list is null or empty.
            ViewKt.setVisible(captionView, contentList != null && !contentList.isEmpty());
        }

        // This adjustment runs only after both visibility toggles above, since it reads their
        // result.
        if (isVisible(titleView) && isVisible(captionView)) {
            // When both title and caption are shown, drop the caption's top padding.
            int pt = captionView.getPaddingTop();
            captionView.setPaddingRelative(captionView.getPaddingLeft(), 0,
                    captionView.getPaddingRight(), captionView.getPaddingBottom());
            // Also reduce the padding between the title and the caption.
            ViewGroup.LayoutParams lp = captionView.getLayoutParams();
            if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayout = (ViewGroup.MarginLayoutParams) lp;
                // Pulls the caption up by half its former padding; for example, a 16px padding
                // gives a topMargin of -8. The adjustment is never undone when a recycled holder
                // is rebound without a caption.
                marginLayout.topMargin = -(pt / 2);
                captionView.setLayoutParams(marginLayout);
            }
        }
    }
}
