/*
 * Draws a math expression image into one character of a MathMlTextView, as an image span plus a
 * click span. renderImage looks for a cached PNG under cacheDir/mathMl, named after the expression
 * with slashes removed. On a hit it waits for the next global layout, then decodes the file. On a
 * miss it fetches the bitmap through Glide on an io thread, and on the main thread saves it to
 * that cache and draws it. drawImageSpan sizes the bitmap and adds its spans to one
 * SpannableString held in a field, so spans from earlier renders on the same loader stay in the
 * text.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.loader.ElementCallbacks;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.util.MathImageSpan;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class MathMlImageLoader {

    @SuppressLint("StaticFieldLeak")
    private Context context;
    @SuppressLint("StaticFieldLeak")
    private MathMlTextView textView;
    private int elementIndex;
    private ElementCallbacks listener;
    /**
     * Created from the view's text on the first successful draw and reused afterwards, so each
     * later call adds its spans to the same text rather than starting over.
     */
    private SpannableString spannable;
    /**
     * Base directory; images are stored in its mathMl subfolder.
     */
    private String cacheDir;

    public MathMlImageLoader(Context context, MathMlTextView textView, int elementIndex, ElementCallbacks listener, boolean isRTL, String cacheDir) {
        this.context = context;
        this.textView = textView;
        this.elementIndex = elementIndex;
        this.listener = listener;
        this.cacheDir = cacheDir;
    }

    /**
     * Returns null when the file is missing, and decodeStream also gives null for data it cannot
     * decode; drawImageSpan does nothing for a null bitmap.
     */
    private Bitmap loadBitmap(String dir, String fileName) {
        Bitmap bitmap = null;

        try {
            File f = new File(dir, fileName);
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * index is a character offset; both spans cover [index, index + 1). A positive denominator or
     * numerator in params, read as dp, sets the width or height; otherwise the bitmap's own size
     * is converted from dp. For example, denominator 0 and bitmap width 120 give width
     * dpToPxTruncated(120).
     */
    private void drawImageSpan(Bitmap bitmap, int index, MathParams params, int textColor, DesignVariant variant) {
        if (bitmap != null) {
            try {
                Rect textRect = new Rect();
                String textContent = textView.getText().toString();
                TextPaint paint = textView.getPaint();
                // Only textRect.bottom is used: it adds the measured text's extent below the
                // baseline to the drawable's height.
                paint.getTextBounds(textContent, 0, textContent.length(), textRect);
                final int imgWDenMin = ViewUtils.dpToPxTruncated(params.getDenominator());
                final int imgHNumMin = ViewUtils.dpToPxTruncated(params.getNumerator());
                final List<SelectionInfo> selectionInfoList = textView.getSelectionInfoList();
                final int imgWidth;
                final int imgHeight;
                if (imgWDenMin > 0) {
                    imgWidth = imgWDenMin;
                } else {
                    imgWidth = ViewUtils.dpToPxTruncated(bitmap.getWidth());
                }
                if (imgHNumMin > 0) {
                    imgHeight = imgHNumMin;
                } else {
                    imgHeight = ViewUtils.dpToPxTruncated(bitmap.getHeight());
                }
                // Width limit is the view width less 100 px, so the view must already be laid out,
                // or the limit is negative.
                int allowedWidth = textView.getWidth() - 100;
                int allowedHeight;
                int imgW = imgWidth;
                int imgHNum = imgHeight;
                // Scale images wider than the text view down, keeping the aspect ratio
                if (imgW > allowedWidth) {
                    int displayWidth = ViewUtils.getScreenWidth();
                    int maxAllowedWidth = displayWidth * 2 / 3;
                    if (allowedWidth > displayWidth / 2) {
                        allowedHeight = imgHNum * allowedWidth / imgW;
                        imgHNum = allowedHeight;
                        imgW = allowedWidth;
                    } else if (imgW > maxAllowedWidth) {
                        allowedHeight = imgHNum * maxAllowedWidth / imgW;
                        imgHNum = allowedHeight;
                        imgW = maxAllowedWidth;
                    }
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imgW, imgHNum, false);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), scaledBitmap);
                // Height is the scaled bitmap's intrinsic height plus textRect.bottom.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + textRect.bottom);
                drawable.setGravity(Gravity.CENTER);
                MathImageSpan imageSpan = new MathImageSpan(drawable, textView, textColor, elementIndex, variant);
                if (spannable == null)
                    spannable = new SpannableString(textView.getText());
                spannable.setSpan(imageSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //Check if highlight for MathML solutions is present. If yes, apply the highlight span.
                if (selectionInfoList != null && selectionInfoList.size() > 0) {
                    for (int i = 0; i < selectionInfoList.size(); i++) {
                        int start = selectionInfoList.get(i).getStart();
                        int end = selectionInfoList.get(i).getEnd();
                        MathImageSpan[] mathImageSpans = spannable.getSpans(start, end, MathImageSpan.class);
                        for (MathImageSpan mathImageSpan : mathImageSpans) {
                            if (selectionInfoList.get(i).getSpan() instanceof BackgroundColorSpan) {
                                mathImageSpan.setHighlight(((BackgroundColorSpan) (selectionInfoList.get(i).getSpan())).getBackgroundColor(), true);
                            }
                        }
                    }
                }

                MathParams finalParams = params;

                // On tap, builds a PageElement with the expression as link and caption, and one
                // empty TextElement2 as both child and footer, marked expanded and editable. It
                // then hands it to the listener; nothing happens when the listener is null.
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            TextElement2 frontContent = new TextElement2();
                            frontContent.setText("");
                            PageElement flashCard = new PageElement();
                            flashCard.setLink(finalParams.getExpression());
                            flashCard.setCaption5(finalParams.getExpression());
                            flashCard.setChildren(new ArrayList<>());
                            flashCard.getChildren().add(frontContent);
                            flashCard.setFooter(frontContent);
                            flashCard.setExpanded(true);
                            flashCard.setEditable(true);
                            listener.onElementRemoved(flashCard);
                        }
                    }
                };
                spannable.setSpan(clickSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
                // Sets the top padding to 30 px and the bottom to 0, passing the current left and
                // right padding as start and end.
                textView.setPaddingRelative(textView.getPaddingLeft(), 30, textView.getPaddingRight(), 0);
                textView.invalidate();
            } catch (Exception e) {
                Timber.e(e.getMessage(), e);
            }
        }
    }

    /**
     * Creates the directory if needed and overwrites any existing file. PNG is lossless, so the
     * quality value 100 has no effect. Write errors are only printed, and the stream is closed in
     * finally either way.
     */
    private void saveBitmap(Bitmap bitmap, String dir, String fileName) {
        File pictureFile = new File(dir);

        if(!pictureFile.exists()) {
            pictureFile.mkdirs();
        }

        pictureFile = new File(pictureFile, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The returned subscription is not kept, so the request cannot be cancelled here. For example,
     * expression "a/b" is cached as file "ab" under cacheDir + "/mathMl".
     */
    @SuppressLint("CheckResult")
    public void renderImage(int index, MathParams params, final DesignVariant variant) {
        try {
            final String fileName = params.getExpression().replaceAll("/", "");
            final String dir = cacheDir + "/mathMl";
            File f = new File(dir, fileName);
            if (f.exists()) {
                // Drawing waits for a layout pass so textView.getWidth() is set when sizing. The
                // listener removes itself first, so it runs once.
                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Bitmap savedImg = loadBitmap(dir, fileName);
                        drawImageSpan(savedImg, index, params, textView.getCurrentTextColor(), variant);
                    }
                });
            } else {
                // get() blocks until Glide delivers the bitmap, which is why the work runs on the
                // io scheduler. Memory caching is skipped, while the source data goes to Glide's
                // disk cache.
                Observable.fromCallable(() -> {
                    BitmapTypeRequest<String> glideRequest = Glide.with(context).load(params.getExpression()).asBitmap();
                    glideRequest.skipMemoryCache(true);
                    glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    return (Bitmap) glideRequest.into(-1, -1).get();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    saveBitmap(result, dir, fileName);
                    drawImageSpan(result, index, params, textView.getCurrentTextColor(), variant);
                }, error -> Timber.e(error.getMessage(), error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
