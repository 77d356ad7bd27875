/*
 * Static helpers that convert pixels to dp and enlarge a bitmap, then wrap it in a drawable tinted
 * with a color resource. createTintedDrawable calls scaleBitmap, which uses pxToDp.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

public class BitmapUtils {

	/**
	 * Converts pixels to density pixels
	 * 
	 * @param px
	 * @return density pixels
	 */
	public static float pxToDp(Context context, float px) {
		float densityDpi = context.getResources().getDisplayMetrics().density;
		// Example: 30 px at density 3.0 gives 10.
		return px / densityDpi;
	}

	/**
	 * Creates scaled and tinted {@link BitmapDrawable}
	 */
	public static BitmapDrawable createTintedDrawable(Context context, Bitmap bitmap, float targetSizePx, int color) {
		Bitmap scaledBitmap = BitmapUtils.scaleBitmap(context, bitmap, targetSizePx);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), scaledBitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// color is a resource id resolved here; SRC_IN keeps the bitmap's alpha and fills it with
		// that color.
		drawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
		drawable.setGravity(Gravity.TOP);
		return drawable;
	}

	/**
	 * Scales the bitmap towards the width specified keeping its ratio;
	 * neither scale factor goes below 2
	 * 
	 * @param context
	 * @param bitmap
	 * @return scaled bitmap
	 */
	public static Bitmap scaleBitmap(Context context,
										   Bitmap bitmap,
										   float targetWidthPx) {
		Float densityDpi = context.getResources().getDisplayMetrics().density;
		// Pixels are divided by density, then multiplied by the density rounded to a whole number.
		// So 48 px at density 2.0 stays 48, and at 1.5 becomes 32 × 2 = 64.
		int targetWidthDp = (int) (pxToDp(context, targetWidthPx) * Math.round(densityDpi));
		int bitmapWidthPx = bitmap.getWidth();
		int bitmapHeightPx = bitmap.getHeight();

		// Keeps the aspect ratio: a 24×12 bitmap with target 48 gives height 24.
		int targetHeightPx = (int) (bitmapHeightPx / ((float) bitmapWidthPx / targetWidthDp));

		float scaleWidth = ((float) targetWidthDp) / bitmapWidthPx;
		float scaleHeight = ((float) targetHeightPx) / bitmapHeightPx;

		// Both factors are floored at 2, so the result is at least twice the source. A 100×50
		// bitmap with target 48 has factors 0.48 and becomes 200×100.
		if(scaleWidth < 2) {
			scaleWidth = 2;
		}

		if(scaleHeight < 2) {
			scaleHeight = 2;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmapWidthPx, bitmapHeightPx, matrix, true);
		return resizedBitmap;
	}
}
