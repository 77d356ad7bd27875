/*
 * Shows a popup tooltip for an anchor view, built from a layout with an OK button plus an optional
 * arrow that points at the anchor. TooltipBuilder reads styled attributes, fills unset sizes from
 * dimension resources and hands itself to the private constructor. The constructor sets up the
 * PopupWindow and its LinearLayout content. show() registers a one-shot layout listener on that
 * content and posts showAsDropDown to the anchor. Once the content is laid out, that listener
 * registers a second one-shot listener, which slides the arrow along the container edge to line up
 * with the anchor's center. Tapping OK dismisses the popup, then calls the optional dismiss
 * listener.
 */
package com.melvivik.vegareader.tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.melvivik.vegareader.R;

public final class Tooltip {

    private final View anchorView;
    /**
     * One-shot: it unregisters itself before doing anything, then places the arrow from the screen
     * rectangles of the anchor and the container.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener arrowPositionListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            LayoutListenerCompat.removeLayoutListener(container.getViewTreeObserver(), this);

            RectF anchorRectOnScreen = ViewUtils2.getRectOnScreen(anchorView);
            RectF myRectOnScreen = ViewUtils2.getRectOnScreen(container);
            float finalX;
            float finalY;

            // For TOP or BOTTOM the arrow slides along x. The else branch does the same along y
            // for LEFT and RIGHT.
            if (Gravity.isVertical(gravity)) {
                float offset = ViewUtils2.dpToPx(2);
                // Smallest allowed x is the left padding plus 2dp. The same gap is kept at the
                // right edge below.
                finalX = container.getPaddingLeft() + offset;

                // Since width/2 minus centerX is minus the container's left, this equals the
                // anchor's center x, minus the container's left, minus half the arrow width. That
                // is the x that centers the arrow on the anchor.
                float localX = myRectOnScreen.width() / 2 - arrowView.getWidth() / 2.0F - (myRectOnScreen.centerX() - anchorRectOnScreen.centerX());
                if (localX > finalX) {
                    // Keeps the gap at the right end. For example, width 1080, a 60 px arrow, gap
                    // 6 and localX 1040 give 1106, which exceeds 1080, so x becomes 1014. If
                    // localX is at or below the gap, the minimum is kept.
                    if (arrowView.getWidth() + localX + finalX > myRectOnScreen.width()) {
                        finalX = myRectOnScreen.width() - arrowView.getWidth() - finalX;
                    } else {
                        finalX = localX;
                    }
                }
                // The laid-out top is kept but moved one pixel toward the content: up for TOP,
                // where the arrow follows the content, and down for BOTTOM, where it precedes it.
                float referenceArrowTop = arrowView.getTop() + (gravity == Gravity.TOP ? -1 : 1);
                finalY = referenceArrowTop;
            } else {
                float offset = ViewUtils2.dpToPx(2);
                finalY = container.getPaddingTop() + offset;

                // Same centering as localX, on the vertical axis, using the anchor's center y.
                float localY = myRectOnScreen.height() / 2 - arrowView.getHeight() / 2.0F - (myRectOnScreen.centerY() - anchorRectOnScreen.centerY());
                if (localY > finalY) {
                    if (arrowView.getHeight() + localY + finalY > myRectOnScreen.height()) {
                        finalY = myRectOnScreen.height() - arrowView.getHeight() - finalY;
                    } else {
                        finalY = localY;
                    }
                }
                // Moved one pixel left for LEFT and one pixel right for RIGHT.
                float referenceArrowLeft = arrowView.getLeft() + (gravity == Gravity.LEFT ? -1 : 1);
                finalX = referenceArrowLeft;
            }
            // setX and setY adjust translation, so the arrow's layout slot in the container stays
            // unchanged.
            arrowView.setX(finalX);
            arrowView.setY(finalY);
        }
    };
    /**
     * Created by createContentView during construction. Both listeners and show() read it.
     */
    private LinearLayout container;
    private final int gravity;
    private final PopupWindow popupWindow;
    /**
     * Registered by show(). On the container's first layout it removes itself and, only when an
     * arrow exists, registers arrowPositionListener to place it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            LayoutListenerCompat.removeLayoutListener(container.getViewTreeObserver(), this);
            ViewTreeObserver observer = anchorView.getViewTreeObserver();
            if (arrowView != null) {
                container.getViewTreeObserver().addOnGlobalLayoutListener(arrowPositionListener);
            }
            popupWindow.setClippingEnabled(true);
        }
    };
    /**
     * Stays null when the arrow is disabled. arrowPositionListener is registered only when it is
     * not null.
     */
    private ImageView arrowView;
    private NoteListener dismissListener;

    /**
     * gravity and anchorView are assigned before createContentView is called, because that method
     * reads both.
     */
    private Tooltip(TooltipBuilder builder) {
        boolean cancelable = builder.cancelable;
        int rawGravity = builder.gravity;
        // START and END become LEFT or RIGHT by the anchor's layout direction, so later checks
        // compare absolute sides only.
        gravity = Gravity.getAbsoluteGravity(rawGravity, ViewCompat.getLayoutDirection(builder.anchorView));
        float margin = builder.margin;
        anchorView = builder.anchorView;
        dismissListener = builder.dismissListener;

        popupWindow = new PopupWindow(builder.context);
        popupWindow.setClippingEnabled(true);
        // The popup spans the full width, and its height follows the content.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(createContentView(builder));
        // A ColorDrawable with no color set is transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Touches outside the popup are delivered to it only when cancelable.
        popupWindow.setOutsideTouchable(cancelable);
    }

    /**
     * Builds the popup content into the container field and returns it. The container is
     * horizontal for LEFT and RIGHT, so the arrow sits beside the content, and vertical otherwise,
     * so the arrow sits above or below it.
     */
    private View createContentView(TooltipBuilder builder) {
        //setup container
        container = new LinearLayout(builder.context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(Gravity.isHorizontal(gravity) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        //setup content view
        View contentView = LayoutInflater.from(builder.context).inflate(R.layout.layout_tooltip, container, false);
        TextView okToolTip = contentView.findViewById(R.id.okToolTip);
        // dismissListener is optional and is only called when one was set.
        okToolTip.setOnClickListener(view -> {
            popupWindow.dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });

        //setup arrow
        if (builder.arrowEnabled) {
            arrowView = new ImageView(builder.context);
            // Without a custom drawable, an ArrowDrawable filled with the builder's background
            // color points to the resolved side.
            arrowView.setImageDrawable(builder.arrowDrawable == null ? new ArrowDrawable(builder.backgroundColor, gravity) : builder.arrowDrawable);
            // arrowWidth always runs along the content edge, so width and height are swapped for
            // the horizontal sides. Weight 0 keeps the arrow at its fixed size.
            LinearLayout.LayoutParams params = Gravity.isVertical(gravity) ?
                    new LinearLayout.LayoutParams((int) builder.arrowWidth, (int) builder.arrowHeight, 0)
                    : new LinearLayout.LayoutParams((int) builder.arrowHeight, (int) builder.arrowWidth, 0);
            params.gravity = Gravity.CENTER;
            arrowView.setLayoutParams(params);
            // The arrow is added after the content for TOP and for the side START resolves to
            // (LEFT in left-to-right layouts). Otherwise it is added before the content.
            if (gravity == Gravity.TOP || gravity == Gravity.getAbsoluteGravity(Gravity.START, ViewCompat.getLayoutDirection(anchorView))) {
                container.addView(contentView);
                container.addView(arrowView);
            } else {
                container.addView(arrowView);
                container.addView(contentView);
            }
        } else {
            container.addView(contentView);
        }

        //set padding on the side of the arrow
        int defaultDp = 2;
        int margin = (int) ViewUtils2.dpToPx(defaultDp);
        // Adds 2dp on the arrow's side for LEFT and RIGHT, clears padding for TOP and BOTTOM, and
        // leaves padding untouched for any other gravity.
        switch (gravity) {
            case Gravity.LEFT:
                container.setPadding(margin, 0, 0 ,0);
                break;
            case Gravity.BOTTOM:
            case Gravity.TOP:
                container.setPadding(0,0,0,0);
                break;
            case Gravity.RIGHT:
                container.setPadding(0, 0, margin, 0);
                break;
        }
        return container;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Does nothing if the popup is already showing. The listener is added before the popup appears
     * so that it sees the first layout. Posting defers showAsDropDown until the anchor's queue
     * runs. If the anchor is not shown by then, only an error is logged.
     */
    public void show() {
        if (!isShowing()) {
            container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (anchorView.isShown()) {
                        popupWindow.showAsDropDown(anchorView);
                    } else {
                        Log.e("Tooltip", "Tooltip cannot be shown, root view is invalid or has been closed");
                    }
                }
            });
        }
    }

    /**
     * Called after the popup is dismissed by the OK button.
     */
    public interface NoteListener {
        public void onDismiss();
    }

    /**
     * Collects options from a style resource and from setters. A value of -1 marks sizes that
     * build() fills from default resources.
     */
    public static final class TooltipBuilder {

        private Context context;
        private boolean cancelable;
        private boolean dismissOnClick;
        private Drawable arrowDrawable;
        private int gravity;
        private int backgroundColor;
        private View anchorView;
        private boolean arrowEnabled;
        private float arrowHeight;
        private float arrowWidth;
        private float margin;
        private float lineSpacingMultiplier = 1.0f;
        private int textStyle;
        private int padding;
        private NoteListener dismissListener;

        public TooltipBuilder(View anchorview) {
            this(anchorview, 0);
        }

        /**
         * The one-argument constructor passes 0 as the style resource.
         */
        public TooltipBuilder(View anchorView, int style) {
            Typeface typeface = Typeface.DEFAULT;
            applyAttributes(anchorView.getContext(), anchorView, style);
        }

        /**
         * A font family wins when Typeface.create returns non-null. Otherwise index 1, 2 or 3
         * gives sans serif, serif or monospace, and any other index gives null.
         */
        private Typeface createTypeface(String fontFamily, int typeface, int style) {
            Typeface base = null;
            if (fontFamily != null) {
                base = Typeface.create(fontFamily, style);
                if (base != null) {
                    return base;
                }
            }
            switch (typeface) {
                case 1:
                    base = Typeface.SANS_SERIF;
                    break;
                case 2:
                    base = Typeface.SERIF;
                    break;
                case 3:
                    base = Typeface.MONOSPACE;
                    break;
            }
            return base;
        }

        /**
         * Stores the context and anchor, then reads each attribute with its default. The defaults
         * are: arrow enabled, not cancelable, gray background, bottom gravity, and -1 for unset
         * sizes and padding.
         */
        private void applyAttributes(Context context, View anchorView, int style) {
            this.context = context;
            this.anchorView = anchorView;

            Resources r = context.getResources();
            boolean isTablet = r.getBoolean(R.bool.is_tablet);
            TypedArray a = context.obtainStyledAttributes(style, R.styleable.Tooltip);

            cancelable = a.getBoolean(R.styleable.Tooltip_cancelable, false);
            dismissOnClick = a.getBoolean(R.styleable.Tooltip_dismissOnClick, false);
            arrowEnabled = a.getBoolean(R.styleable.Tooltip_arrowEnabled, true);
            backgroundColor = a.getColor(R.styleable.Tooltip_backgroundColor, Color.GRAY);
            arrowHeight = a.getDimension(R.styleable.Tooltip_arrowHeight, -1f);
            arrowWidth = a.getDimension(R.styleable.Tooltip_arrowWidth, -1f);
            arrowDrawable = a.getDrawable(R.styleable.Tooltip_arrowDrawable);
            margin = a.getDimension(R.styleable.Tooltip_margin, -1f);
            padding = a.getDimensionPixelSize(R.styleable.Tooltip_android_padding, -1);
            gravity = a.getInteger(R.styleable.Tooltip_android_gravity, Gravity.BOTTOM);
            int maxWidth = a.getDimensionPixelSize(R.styleable.Tooltip_android_maxWidth, -1);
            int textPadding = a.getDimensionPixelSize(R.styleable.Tooltip_android_drawablePadding, 0);
            int textAppearance = a.getResourceId(R.styleable.Tooltip_textAppearance, -1);
            String text = a.getString(R.styleable.Tooltip_android_text);
            float textSize = a.getDimension(R.styleable.Tooltip_android_textSize, -1);
            ColorStateList textColor = a.getColorStateList(R.styleable.Tooltip_android_textColor);
            textStyle = a.getInteger(R.styleable.Tooltip_android_textStyle, -1);
            int lineSpacingExtra = a.getDimensionPixelSize(R.styleable.Tooltip_android_lineSpacingExtra, 0);
            lineSpacingMultiplier = a.getFloat(R.styleable.Tooltip_android_lineSpacingMultiplier, lineSpacingMultiplier);
            String fontFamily = a.getString(R.styleable.Tooltip_android_fontFamily);
            int typefaceIndex = a.getInt(R.styleable.Tooltip_android_typeface, -1);
            Typeface typeface = createTypeface(fontFamily, typefaceIndex, textStyle);
            // Returns the TypedArray for reuse, so it must not be read after this line.
            a.recycle();
        }

        /**
         * Replaces each -1 sentinel with its default dimension resource, then creates the Tooltip.
         * Values given by the style are kept.
         */
        public Tooltip build() {
            if (arrowHeight == -1f) {
                arrowHeight = context.getResources().getDimension(R.dimen.default_tooltip_arrow_height);
            }
            if (arrowWidth == -1f) {
                arrowWidth = context.getResources().getDimension(R.dimen.default_tooltip_arrow_width);
            }
            if (margin == -1f) {
                margin = context.getResources().getDimension(R.dimen.default_tooltip_margin);
            }
            if (padding == -1) {
                padding = context.getResources().getDimensionPixelSize(R.dimen.default_tooltip_padding);
            }
            return new Tooltip(this);
        }

        public TooltipBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public TooltipBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Optional. When it is null, tapping OK only dismisses the popup.
         */
        public TooltipBuilder setDismissListener(NoteListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Builds and shows in one step. The returned tooltip can be dismissed later.
         */
        public Tooltip show() {
            final Tooltip tooltip = build();
            tooltip.show();
            return tooltip;
        }
    }

}
