/*
 * Binds a list of GalleryItem entries to square grid cells in a RecyclerView. Items arrive through
 * setItems, which replaces the list and redraws everything, and through appendItems, which adds a
 * page to that same list and announces only the inserted range. Camera, record-video and YouTube
 * entries show fixed icons, while other entries load their thumbnail URI through Picasso. Tapping
 * a thumbnail passes the item's type, thumbnail path and file path, as strings, to the GalleryView
 * listener.
 */
package com.dratetia.assessment.gallerylist;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.gallery.view.GalleryView;
import com.dratetia.assessment.utils.DeviceUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final GalleryView listener;
    private List<GalleryItem> items;
    private Context context;

    public GalleryAdapter(Context context, GalleryView listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setItems supplies a list, so the grid shows nothing before the first
        // load.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Picasso picassoInstance = Picasso.with(context);
        GalleryItem item = items.get(position);

        // Action tiles have no media row behind them, so they get a fixed icon instead of a
        // Picasso load. Picasso runs with the OFFLINE policy, so it loads only cached or local
        // content, and any failure shows the placeholder.
        if (GalleryItem.MediaType.RECORD_VIDEO == item.type) {
            holder.thumbnail.setImageResource(R.drawable.ic_videorecord_icon);
        } else if (GalleryItem.MediaType.YOU_TUBE == item.type) {
            holder.thumbnail.setImageResource(R.drawable.ic_youtube_icon);
        } else if(GalleryItem.MediaType.CAMERA == item.type) {
            holder.thumbnail.setImageResource(R.drawable.ic_camera_icon);
        } else
            picassoInstance.load((item.thumbnailPath == null ? null : item.thumbnailPath)).fit().centerCrop().networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.media_background_placeholder).error(R.drawable.media_background_placeholder).into(holder.thumbnail);
        holder.duration.setText(item.duration);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For action tiles thumbnailPath and filePath are null, and String.valueOf turns
                // each into the text "null".
                listener.onMediaSelected(item.type, String.valueOf(item.thumbnailPath), String.valueOf(item.filePath));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_gallery_item, parent, false);
        // Square cells sized relative to the screen
        int width = ((int) (DeviceUtils.getMinScreenDimension(context) / 9f)) * 2;
        // Example: a smallest screen side of 1000 px gives 1000/9 = 111.1, which truncates to 111
        // and doubles to a 222 px square.
        v.getLayoutParams().height = width;
        v.getLayoutParams().width = width;
        return new ViewHolder(v);
    }

    /**
     * setItems must run first because items starts null. start should equal the list size before
     * this call, so that the announced range matches the positions of the new items.
     */
    public void appendItems(List<GalleryItem> newItems, int start) {
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void setItems(List<GalleryItem> newItems) {
        // Keeps the caller's list object itself, so later appendItems calls add to that same list.
        this.items = newItems;
        this.notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView duration;

        private ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.gallery_thumbnail);
            duration = (TextView) itemView.findViewById(R.id.duration);
        }
    }
}
