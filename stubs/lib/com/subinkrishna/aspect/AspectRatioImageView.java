/*
 * Stand-in for AspectRatioImageView (com.subinkrishna:aspectratioimageview, jcenter only, not
 * served by the registry). Only the members the app calls: an image view that sizes one side
 * from the other by the aspect ratio (width / height).
 */
package com.subinkrishna.aspect;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;

    private float aspectRatio = 1.0f;
    private boolean aspectRatioEnabled = true;
    private int dominantMeasurement = MEASUREMENT_WIDTH;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (aspectRatioEnabled) {
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setDominantMeasurement(int dominantMeasurement) {
        if (dominantMeasurement != MEASUREMENT_WIDTH && dominantMeasurement != MEASUREMENT_HEIGHT) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }
        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled || aspectRatio <= 0f) {
            return;
        }
        int width;
        int height;
        if (dominantMeasurement == MEASUREMENT_WIDTH) {
            width = getMeasuredWidth();
            height = (int) (width / aspectRatio);
        } else {
            height = getMeasuredHeight();
            width = (int) (height * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}
