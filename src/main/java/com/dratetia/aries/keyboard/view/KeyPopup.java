/*
 * Shows a single row of extra keys in a popup window above a pressed keyboard key and reports the
 * chosen key's integer tag to a KeyboardListener. One shared instance is used. Callers set the
 * labels, tags, types, anchor, gravity, numeric flag and listener, then call createView.
 * createView inflates the popup layout, builds one image or text view per label, sizes the anchor
 * placeholder and the shadow, and wraps the result in a PopupWindow. show then turns the anchor's
 * on-screen rectangle into window coordinates using the offsets that layoutPopup stored. A tap on
 * a key passes its tag to the listener and closes the popup.
 */
package com.dratetia.aries.keyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dratetia.aries.R;
import com.dratetia.aries.callback.KeyboardListener;

@SuppressWarnings("ConstantConditions")
class KeyPopup implements PopupWindow.OnDismissListener, View.OnClickListener {

    /**
     * Parallel arrays read by index in buildKeys: the label resource, the tag reported on click,
     * and the type (0 for an image key, 1 for a text key).
     */
    private int[] keyLabels;
    private int[] keyTags;
    private int[] keyTypes;

    /**
     * Key the popup is measured and positioned against; its size also sets the placeholder size
     * and the popup height.
     */
    private View anchorView;
    private boolean numeric;
    private Context context;
    private PopupWindow popupWindow;
    private View shadowView;
    /**
     * Placeholder laid out below the key row and sized from the anchor key's dimensions.
     */
    private View emptyView;
    private int gravity;
    /**
     * Screen position passed to showAtLocation; computeLocation fills it in.
     */
    private int xOffset;
    private int yOffset;
    private LinearLayout keyContainer;
    /**
     * Distance from the anchor's bottom edge up to the popup's top; layoutPopup sets it.
     */
    private int popupHeight;
    private KeyboardListener listener;
    /**
     * Horizontal distance from the popup's left edge to the anchor's left edge; layoutPopup sets
     * it according to gravity.
     */
    private int anchorOffsetX;

    /**
     * Lines the popup up with the anchor. For example, an anchor with left 300 and bottom 900,
     * anchorOffsetX 46 and popupHeight 150 gives x 254 and y 750. It reads values that layoutPopup
     * left behind, so it must run after createView.
     */
    private void computeLocation(View anchorView) {
        Rect displayRect = new Rect();
        anchorView.getGlobalVisibleRect(displayRect);
        this.xOffset = (displayRect.left - this.anchorOffsetX);
        this.yOffset = (int) (displayRect.bottom - this.popupHeight);
    }

    /**
     * Returns the one shared instance. Its configuration carries over between popups until the
     * setters replace it.
     */
    public static KeyPopup getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates a focusable, outside-touchable popup with a transparent background, so a touch
     * outside the popup closes it. Dismissal is routed to onDismiss.
     */
    private PopupWindow createPopupWindow(View view) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this);

        return popupWindow;
    }

    /**
     * Gives every key the same fixed size and margins, the popup key background, and this class as
     * its click handler, so every tap ends in onClick.
     */
    private void styleKeyView(View view, int width, int height, int margin_t_b, int margin_l_r) {
        // set layout params
        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(width, height);
        keyParams.setMargins(margin_l_r, margin_t_b, margin_l_r, margin_t_b);
        view.setLayoutParams(keyParams);

        // set key style
        view.setBackgroundResource(R.drawable.popup_key_background);
        view.setOnClickListener(this);
    }

    /**
     * Each size here comes from a dimension resource in pixels divided by the screen density. The
     * placeholder takes the anchor's size plus fixed extras. The numeric flag changes only the key
     * width and height; margins and text size are shared. layoutPopup runs after each key is
     * added, but its results depend only on the label count and the dimensions, so every call
     * produces the same layout.
     */
    @SuppressWarnings("deprecation")
    private void buildKeys() {

        //anchor view height dimension
        int anchorViewHeightDimen = (int) (context.getResources().getDimension(R.dimen.bottom_view_offset_h) / context.getResources().getDisplayMetrics().density);

        //anchor view width dimension
        int anchorViewWidthDimen = (int) (context.getResources().getDimension(R.dimen.bottom_view_offset_w) / context.getResources().getDisplayMetrics().density);

        //set height dimen of anchor view
        this.emptyView.getLayoutParams().height = (int) (this.anchorView.getHeight() + anchorViewHeightDimen);
        this.emptyView.getLayoutParams().width = (int) (this.anchorView.getWidth() + anchorViewWidthDimen);

        /*
         * Default popup_key parameters
         */
        int popup_key_width, popup_key_height,
                popup_key_margin_t_b, popup_key_margin_l_r,
                popup_key_text_size;

        //check numeric keyboard
        if (this.numeric) {
            //set popup_key parameters of numeric key
            popup_key_width = (int) (context.getResources().getDimension(R.dimen.numeric_popup_key_width) / context.getResources().getDisplayMetrics().density);
            popup_key_height = (int) (context.getResources().getDimension(R.dimen.numeric_popup_key_height) / context.getResources().getDisplayMetrics().density);
        } else {
            /*
             * Set popup_key parameters of literal keyboard
             * else of default key parameters.
             */
            popup_key_width = (int) (context.getResources().getDimension(R.dimen.popup_key_width) / context.getResources().getDisplayMetrics().density);
            popup_key_height = (int) (context.getResources().getDimension(R.dimen.popup_key_height) / context.getResources().getDisplayMetrics().density);
        }

        //keep singular parameter out of condition(default or numeric popup_key parameters)
        popup_key_margin_t_b = (int) (context.getResources().getDimension(R.dimen.popup_key_margin_t_b) / context.getResources().getDisplayMetrics().density);
        popup_key_margin_l_r = (int) (context.getResources().getDimension(R.dimen.popup_key_margin_l_r) / context.getResources().getDisplayMetrics().density);
        popup_key_text_size = (int) (context.getResources().getDimension(R.dimen.popup_key_text_size) / context.getResources().getDisplayMetrics().density);

        // literal text and images color state list
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.pop_up_key_color);

        //create key by type(text/image) respectively
        for (int i = 0; i < this.keyLabels.length; i++) {
            // Type 0 becomes a tinted image key and type 1 a text key. Any other type adds no view
            // for that index.
            if (this.keyTypes[i] == 0) {
                //make imageView as key(view)
                ImageView view = new ImageView(this.context);
                view.setImageResource(this.keyLabels[i]);
                // setImageTintList is available from API 23. On older versions the drawable is
                // instead wrapped and tinted through DrawableCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setImageTintList(colorStateList);
                } else {
                    Drawable drawable = DrawableCompat.wrap(view.getDrawable());
                    DrawableCompat.setTintList(drawable, colorStateList);
                    view.setImageDrawable(drawable);
                }
                //assign a tag on it(view) : value(s) will be received on click event
                view.setTag(this.keyTags[i]);
                //set image scale type for image view
                view.setScaleType(ImageView.ScaleType.CENTER);

                styleKeyView(view, popup_key_width, popup_key_height, popup_key_margin_t_b, popup_key_margin_l_r);

                //add above created key into container
                this.keyContainer.addView(view);
            } else if (this.keyTypes[i] == 1) {
                //make text view as key(view)
                TextView view = new TextView(this.context);
                view.setText(this.keyLabels[i]);
                //assign a tag on it(view) : value(s) will be received on click event
                view.setTag(this.keyTags[i]);
                //set color on key(view)
                view.setTextColor(colorStateList);
                // Drops the extra font padding above and below the text so the glyph fits the
                // fixed key height.
                view.setIncludeFontPadding(false);
                //set text size on text key(view)
                view.setTextSize(popup_key_text_size);
                view.setGravity(Gravity.CENTER);

                styleKeyView(view, popup_key_width, popup_key_height, popup_key_margin_t_b, popup_key_margin_l_r);
                //add above created key into container
                this.keyContainer.addView(view);
            }

            /*
             * Layout popup according to the parameters obtained above.
             */
            layoutPopup(popup_key_width, popup_key_height, popup_key_margin_t_b, popup_key_margin_l_r);

        }
    }

    /**
     * Sizes the key row and the shadow, places the anchor placeholder under the row according to
     * gravity, and records anchorOffsetX and popupHeight for computeLocation. The row holds n
     * keys, each w wide with side margin m on both sides. For example, 3 keys with w 40 and m 2
     * give 3*40 + 3*4 = 132.
     */
    private void layoutPopup(int popup_key_width, int popup_key_height, int popup_key_margin_t_b, int popup_key_margin_l_r) {
        //computing container view width
        int containerWidth = this.keyLabels.length * popup_key_width + this.keyLabels.length * (2 * popup_key_margin_l_r);

        //out of condition register dimension parameters
        int offset_x = (int) (context.getResources().getDimension(R.dimen.offset_x) / context.getResources().getDisplayMetrics().density);
        int offset_y = (int) (context.getResources().getDimension(R.dimen.offset_y) / context.getResources().getDisplayMetrics().density);

        //define params which will manipulate layout placement of anchor view
        RelativeLayout.LayoutParams anchor_relativeLayoutParams = new RelativeLayout.LayoutParams(this.emptyView.getLayoutParams().width, this.emptyView.getLayoutParams().height);

        //computing shadow view
        //shadow view width according to the container view width
        this.shadowView.getLayoutParams().width = containerWidth;
        //shadow view height
        int shadow_view_h = (int) (context.getResources().getDimension(R.dimen.shadow_view_h) / context.getResources().getDisplayMetrics().density);
        //shadow view margin
        int shadow_view_margin = (int) (context.getResources().getDimension(R.dimen.shadow_view_margin) / context.getResources().getDisplayMetrics().density);

        //define params which will manipulate layout placement of shadow view
        RelativeLayout.LayoutParams shadow_relativeLayoutParams = new RelativeLayout.LayoutParams(containerWidth, shadow_view_h);

        //if gravity is start
        if (this.gravity == Gravity.START) {
            // With start gravity the placeholder sits at the row's left edge and the shadow is
            // pinned to the right with a margin. The anchor offset is then just offset_x.
            this.keyContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shadow_top_left));
            anchor_relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);
            shadow_relativeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rootParent);

            shadow_relativeLayoutParams.setMargins(0, 0, shadow_view_margin, 0);
            this.anchorOffsetX = offset_x;

        } else if (this.gravity == Gravity.CENTER) {
            this.keyContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shadow_top_center));
            /*
             * Anchor view parameter will be updated on conditions.
             * else anchor view will remain in center.
             */
            if (this.anchorView.getId() == R.id.keyElement) {
                int margin = popup_key_width + (2 * popup_key_margin_l_r);
                anchor_relativeLayoutParams.setMargins(margin, 0, 0, 0);
                anchor_relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);

                this.anchorOffsetX = margin + offset_x;
            } else if (this.anchorView.getId() == R.id.keyTilde) {
                int margin = 2 * popup_key_width + (2 * popup_key_margin_l_r);
                anchor_relativeLayoutParams.setMargins(margin, 0, 0, 0);
                anchor_relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);

                this.anchorOffsetX = margin + offset_x;
            } else {
                // Otherwise the placeholder is centred. With the 132-wide row and w 40,
                // anchorOffsetX is (132 - 40) / 2 = 46.
                anchor_relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                this.anchorOffsetX = (containerWidth - popup_key_width) / 2;
            }

            shadow_relativeLayoutParams.setMargins(0, 0, 0, 0);
            shadow_relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.rootParent);
        } else if (this.gravity == Gravity.END) {
            this.keyContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shadow_top_right));
            anchor_relativeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rootParent);

            // End gravity pins the placeholder to the right edge. With 3 keys, w 40 and m 2, the
            // offset is 2*40 + 3*4 = 92.
            this.anchorOffsetX = (this.keyLabels.length - 1) * popup_key_width + (this.keyLabels.length * (2 * popup_key_margin_l_r));

            shadow_relativeLayoutParams.setMargins(shadow_view_margin, 0, 0, 0);
            shadow_relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);
        }

        // The placeholder and the shadow both sit below the key row, whatever the gravity.
        anchor_relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.rootParent);
        shadow_relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.rootParent);

        this.emptyView.setLayoutParams(anchor_relativeLayoutParams);
        // popupHeight then adds the anchor height, one key height with its top and bottom margins,
        // and offset_y. The popup's top therefore sits that far above the anchor's bottom edge.
        this.shadowView.setLayoutParams(shadow_relativeLayoutParams);

        //computing popup height
        this.popupHeight = (int) (this.anchorView.getHeight() + popup_key_height + (2 * popup_key_margin_t_b) + offset_y);
    }

    /**
     * Must follow the setters, because buildKeys reads the labels, types, anchor and gravity. It
     * also stores the context that every later resource lookup uses. Each call builds a new view
     * and a new window, replacing the previous popupWindow reference.
     */
    @SuppressLint("InflateParams")
    public View createView(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = null;
        if (layoutInflater != null) {
            rootView = layoutInflater.inflate(R.layout.key_popup_view, null);
            this.keyContainer = rootView.findViewById(R.id.rootParent);
            this.shadowView = rootView.findViewById(R.id.toolbar_shadow);
            this.emptyView = rootView.findViewById(R.id.emptyView);
        }

        //create and add all keys in popup view
        buildKeys();
        //create Popup window instance to hold popup view
        this.popupWindow = createPopupWindow(rootView);
        //return the inflated popup view
        return rootView;
    }

    /**
     * Does nothing when no window has been created yet or when the window is already hidden.
     */
    void dismissPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    void setKeyLabels(int[] keyLabels) {
        this.keyLabels = keyLabels;
    }

    void setKeyTags(int[] keyTags) {
        this.keyTags = keyTags;
    }

    void setKeyTypes(int[] keyTypes) {
        this.keyTypes = keyTypes;
    }

    void setAnchor(View anchor) {
        this.anchorView = anchor;
    }

    void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * The tag was stored as an Integer and is read back through its string form. The listener is
     * optional, but the popup is dismissed either way.
     */
    @Override
    public void onClick(View view) {
        int extractedTag = Integer.parseInt(view.getTag().toString().trim());

        if (this.listener != null) {
            this.listener.onSymbolSelected(extractedTag);
        }

        dismissPopup();
    }

    /**
     * Position comes from the anchorView stored by setAnchor. The parameter only supplies the view
     * whose window showAtLocation places the popup in. popupWindow is set in createView, so
     * createView must come first.
     */
    void show(View anchorView) {
        computeLocation(this.anchorView);
        // show the popup window
        this.popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, this.xOffset, this.yOffset);
    }

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialisation makes that creation happen only once.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final KeyPopup INSTANCE = new KeyPopup();
    }
}
