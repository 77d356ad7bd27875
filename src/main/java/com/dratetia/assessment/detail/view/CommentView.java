/*
 * Displays one comment row: the author name, a relative timestamp, the message as plain text, and
 * a star on the current user's own comments. The constructor inflates the layout and looks up its
 * parts once. onValue then fills them for each CommentsDisplayItem and keeps the item for
 * getCommentsDisplayItem.
 */
package com.dratetia.assessment.detail.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.item.ValueCallback2;
import com.dratetia.assessment.models.CommentsDisplayItem;

public class CommentView extends RelativeLayout implements ValueCallback2<CommentsDisplayItem> {

    private TextView firstNameText;
    private TextView timestampText;
    private TextView messageText;
    private RelativeLayout contentsLayout;
    private ImageView starIcon;

    private CommentsDisplayItem commentsDisplayItem;

    public CommentView(Context context) {
        this(context, null, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, R.layout.view_comments_list_item);
    }

    private void initView(Context context, final int layoutId) {
        // inflate attaches the layout to this view; every child is then marked not important for
        // accessibility, so services do not visit the name, time, message, contents or star one by
        // one.
        View root = RelativeLayout.inflate(context, layoutId, this);

        firstNameText = (TextView) root.findViewById(R.id.comment_firstname_lastname);
        timestampText = (TextView) root.findViewById(R.id.comment_updated_timestamp);
        messageText = (TextView) root.findViewById(R.id.message_description);
        contentsLayout = (RelativeLayout) root.findViewById(R.id.contents);
        starIcon = (ImageView) root.findViewById(R.id.current_user_star);

        firstNameText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        timestampText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        messageText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        contentsLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        starIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void onValue(CommentsDisplayItem displayItem) {
        if (displayItem != null) {
            this.commentsDisplayItem = displayItem;

            String firstName = displayItem.getUserName();
            String comments = displayItem.getCommentMessage();
            String timestamp = displayItem.getCommentedAgo();

            starIcon.setVisibility(displayItem.isCurrentUser() ? VISIBLE : GONE);
            // Only the current user's comments leave the row enabled; the star is shown under the
            // same condition.
            setEnabled(displayItem.isCurrentUser());

            firstNameText.setText(firstName != null ? firstName : "");
            timestampText.setText(timestamp != null ? timestamp : "");
            // HTML in the message is parsed and reduced to plain text, so "<b>Hi</b>" shows as
            // "Hi".
            messageText.setText(comments != null ? Html.fromHtml(comments).toString() : "");

            // Clears any horizontal offset left on the contents, so each bind starts at position
            // zero.
            contentsLayout.setTranslationX(0);
        }
    }

    /**
     * Returns the last non-null item passed to onValue, or null before the first one.
     */
    public CommentsDisplayItem getCommentsDisplayItem() {
        return commentsDisplayItem;
    }
}
