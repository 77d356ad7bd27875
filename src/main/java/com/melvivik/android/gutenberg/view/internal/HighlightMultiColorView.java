/*
 * Shows a set of highlight color swatches and a note button, and turns touches on them into calls
 * on an ActionModeDelegate. The constructor stores the multi-color flag before init, so the swatch
 * builder already sees it. Swatches come from the highlight_color_code resource array, or only
 * defaultHighlightColor when multi-color is off. Touches act on ACTION_DOWN and read the delegate
 * at that moment, so setDelegate may come after construction.
 */
package com.melvivik.android.gutenberg.view.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class HighlightMultiColorView extends LinearLayout{
    LinearLayout contentLayout;
    boolean isMultiColorHighlightEnabled;
    /**
     * Hex color code used as the single swatch when multi-color highlighting is off;
     * Color.parseColor accepts this #RRGGBB form.
     */
    public static final String defaultHighlightColor = "#f8e81c";


    ActionModeDelegate delegate;

    public HighlightMultiColorView(Context context, boolean isMultiColorHighlightEnabled) {
        super(context, null, 0);
       // Must be set before init, which builds the swatches from it.
       this.isMultiColorHighlightEnabled = isMultiColorHighlightEnabled;
        init(context);
    }

    /**
     * Returns a new mutable list, either the one default color or a copy of the resource array in
     * its order.
     */
    private ArrayList<String> getDefaultColorList() {
        ArrayList<String> list = null;
       String[] colors = getResources().getStringArray(R.array.highlight_color_code);
        if (!isMultiColorHighlightEnabled) {
            list = new ArrayList<String>() {{
                add(defaultHighlightColor);
            }};
        }else {
            list = new ArrayList<>(Arrays.asList(colors));
        }
        return list;
    }

    private void init(Context context) {
        View rootView = inflate(context, R.layout.reader_sdk_color_highlight, this);
        Utils.setRtlDirection(rootView);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        ImageView noteBUttonView = (ImageView) rootView.findViewById(R.id.noteButtonView);

        noteBUttonView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ActionModeDelegate delegate = HighlightMultiColorView.this.delegate;
                    if(delegate!=null){
                        delegate.takeNote();
                    }

                }
                // Returns false so the touch is not consumed and the view's own touch handling
                // still runs.
                return false;
            }
        });
        // Null selects the default color list.
        setCustomColorSelection(null);
    }

    private void setCustomColorSelection(ArrayList<String> colors) {
        if (contentLayout != null) {
            // Cleared first so a rebuild replaces the swatches instead of adding to them.
            contentLayout.removeAllViews();
            if(colors == null)
                colors = getDefaultColorList();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            for (final String colorCode : colors) {
                // Null or empty entries are skipped without a swatch.
                if (!TextUtils.isEmpty(colorCode)) {
                    try {
                        View item = inflater.inflate(R.layout.highlight_color_item, null);
                        ImageView colorView = (ImageView) item.findViewById(R.id.color_view);
                        // Assumes the swatch background is a GradientDrawable; a bad cast or an
                        // unparseable code throws, is caught below and drops just that swatch.
                        GradientDrawable bgShape = (GradientDrawable) colorView.getBackground();
                        bgShape.setColor(Color.parseColor(colorCode));

                        colorView.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    // Read at touch time, not build time, so a delegate set later
                                    // still gets the color captured in colorCode.
                                    ActionModeDelegate delegate = HighlightMultiColorView.this.delegate;
                                    if(delegate!=null){
                                        delegate.takeHighlight(colorCode);
                                    }
                                }
                                return false;
                            }
                        });

                        contentLayout.addView(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setDelegate(ActionModeDelegate delegate) {
        this.delegate = delegate;
    }
}
