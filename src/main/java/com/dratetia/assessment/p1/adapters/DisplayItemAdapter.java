/*
 * Shows a list of display items in a RecyclerView and picks each row's view from the item's type
 * string. getItemViewType maps "submission" to view type 1 and "comment" to 2. onCreateViewHolder
 * builds an AssessmentDetailView or CommentView holder for those codes, and an inflated
 * placeholder for any other code. onBindViewHolder then hands the item at that position to its
 * holder. The list arrives through setItems, which redraws every row, and the AudioView given to
 * the constructor is attached only to submission views.
 */
package com.dratetia.assessment.p1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.card.BaseItemHolder;
import com.dratetia.assessment.models.CommentsDisplayItem;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.audio.view.AudioView;
import com.dratetia.assessment.detail.view.AssessmentDetailView;
import com.dratetia.assessment.detail.view.CommentView;

import java.util.List;

public class DisplayItemAdapter extends RecyclerView.Adapter<BaseItemHolder> {
    private List<SingleDisplayItem> items;
    private Context context;
    private AudioView itemListener;

    public DisplayItemAdapter(Context context, AudioView listener) {
        this.context = context;
        this.itemListener = listener;
    }


    @Override
    public int getItemCount() {
        // Until setItems has run, items is null and the list reports zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty string, a null item or a null type matches neither keyword, so the result stays
        // -1 and onCreateViewHolder falls through to the placeholder; matching ignores case, so
        // "Comment" also gives 2.
        String type = "";
        if (position < items.size()) {
            SingleDisplayItem item = items.get(position);
            if(item != null && item.getType() != null) {

                type = items.get(position).getType();
            }
        }
        int viewType = -1;
        if ("comment".equalsIgnoreCase(type)) {
            viewType = 2;
        } else if ("submission".equalsIgnoreCase(type)) {
            viewType = 1;
        }

        return viewType;
    }

    public List<SingleDisplayItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        if (position < items.size() && items.get(position) != null) {
            // Records the row index on the holder before binding; the second argument to bind is
            // always null in this adapter.
            holder.setItemPosition(position);
            holder.bind(items.get(position), null);
            // Rows after the first are cast to CommentsDisplayItem and announced with an index
            // that leaves out row 0, so with 5 items, position 3 reads "... 3 of 4 comments"; row
            // 0 is hidden from accessibility instead.
            if(position!=0) {
                holder.itemView.setContentDescription(((CommentsDisplayItem) items.get(position)).getUserName() + " " + ((CommentsDisplayItem) items.get(position)).getCommentedAgo() + " " + ((CommentsDisplayItem) items.get(position)).getCommentMessage()+" "+position +" of "+(items.size()-1)+" comments");
            } else{
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemHolder holder;
        switch (viewType) {
            case 2:
                CommentView commentView = new CommentView(context);
                holder = new CommentViewHolder(commentView);
                break;

            case 1:
                AssessmentDetailView submissionCardView = new AssessmentDetailView(context);
                // Only submission views get the AudioView listener; submission and placeholder
                // rows are hidden from accessibility services, which leaves comment rows as the
                // announced items.
                submissionCardView.setOnItemListener(itemListener);
                holder = new SubmissionViewHolder(submissionCardView);
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;

            default:
                View inflate = LayoutInflater.from(context).inflate(R.layout.view_place_holder, parent, false);
                holder = new PlaceholderViewHolder(inflate);
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
        }
        return holder;
    }

    public void setItems(DisplayItems displayItems) {
        // Replaces the list reference and rebinds every row at once; no per-item change
        // notifications are sent.
        this.items = displayItems.getDisplayItems();
        notifyDataSetChanged();
    }


    private static class CommentViewHolder extends BaseItemHolder {

        CommentView view;

        CommentViewHolder(View itemView) {
            super(itemView);
            view = (CommentView) itemView;
        }

        @Override
        public void bind(SingleDisplayItem model, AssessmentData response) {
            // The model is cast to CommentsDisplayItem, so every row with view type 2 must be
            // backed by that subclass.
            view.onValue((CommentsDisplayItem) model);
        }

    }

    private static class SubmissionViewHolder extends BaseItemHolder {

        AssessmentDetailView view;

        SubmissionViewHolder(View itemView) {
            super(itemView);
            view = (AssessmentDetailView) itemView;
        }

        @Override
        public void bind(SingleDisplayItem model, AssessmentData response) {
            view.onValue(model);
        }

    }

    private static class PlaceholderViewHolder extends BaseItemHolder {

        PlaceholderViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bind(SingleDisplayItem model, AssessmentData response) {
        }

    }
}
