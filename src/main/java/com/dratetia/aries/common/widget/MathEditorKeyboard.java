/*
 * A composite editor view that inflates a MathView, a magnifier, a math keyboard and a done button
 * into itself and relays their events to one CompletionListener. The keyboard edits the MathView,
 * and the MathView reports cursor moves, empty text and magnifier requests back here. The done
 * button packages the formula as LaTeX, a raw string and a bitmap. A global layout listener caps
 * the vertical scroller's height. The reset paths (collapse, setFormula, done) first put the
 * scroller and MathView back to WRAP_CONTENT, so that cap is recomputed from the content.
 */
package com.dratetia.aries.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.aries.R;
import com.dratetia.aries.keyboard.view.MathKeyboard;
import com.dratetia.aries.keyside.BitmapCallback;
import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.keyside.ViewCapture;
import com.dratetia.aries.mathlib.widget.MathView;
import com.dratetia.aries.util.Logger;

public class MathEditorKeyboard extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener,
    View.OnClickListener, MathView.MagnifierListener {

    /**
     * The same listener object is also given to the keyboard in setOnCompletionListener, so it
     * receives both this view's callbacks and the keyboard's.
     */
    public interface CompletionListener {
        void onCompleted( String tex, String calc, Bitmap bitmap );

        void onTokenSelected(String tex, String calc, KeySide side);

        void onDismiss();

        void onKeyCode( int code );

    }

    private CompletionListener listener;
    private Context context;

    private ScrollView verticalScroller;
    private MathView mathView;
    private MagnifierView magnifier;
    private MathKeyboard keyboard;

    private String tag = MathEditorKeyboard.class.getSimpleName();


    public MathEditorKeyboard( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public MathEditorKeyboard( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        init( context );
    }

    /**
     * Sets the magnifier's left margin, height and visibility from the touch point and the
     * captured bitmap; a null bitmap leaves the magnifier untouched. When y differs from x + 50,
     * the margin is y - x (x = 100, y = 200 gives 100). Otherwise, if x plus the radius passes the
     * scroller width, the margin is mathViewWidth - (y + radius); otherwise it is 0.
     */
    private void positionMagnifier( Bitmap bitmap, boolean show, float x, float y, float keyTop ) {

        if ( bitmap != null ) {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();

            int mathViewWidth = findViewById( R.id.comb_math_view_scroller ).getMeasuredWidth();


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magnifier.getLayoutParams();

            float dipScale = getContext().getResources().getDisplayMetrics().density;

            // Position the magnifier relative to where the finger is on the screen.
            // We are assuming at this point that the (x, y) that makes its way to this
            // level is relative to the left item of the ScrollView
            int magWidth = (int) y + MagnifierView.Companion.getRadius();

            // Position the headPoint as either center of the magnifier view
            // or right underneath the previous position
            if (( 50f + x ) != y) {
                int delta = (int) (x - y);
                params.setMargins(-delta, 0, 0, 0);
            } else if (( MagnifierView.Companion.getRadius() + x) > mathViewWidth) {
                int delta = magWidth - mathViewWidth;
                params.setMargins(-delta, 0, 0, 0);
            } else {
                // We are at the center of the magnifier view above the finger position
                params.setMargins(0, 0, 0, 0);
            }

            // Set the height of the magnifier view
            params.height = bitmapHeight;

            // Determine the visibility of the magnifier
            if ((y < 50f + 50f) || (y > (mathViewWidth - 50)) || (x > bitmapWidth) || (x < 0)) {
                // Hidden when y is under 100, within 50 px of the scroller's measured width, or
                // when x lies outside 0 to the bitmap's width.
                show = false;
            }

            // if visible, hide the magnifier when the touched point is too close
            // to the top or bottom edge of the captured view
            if (show) {

                final int MIN_THRESHOLD_HEIGHT_DP = 18;

                // 18 dp rounded to pixels: at density 2.0 this is (int)(36 + 0.5) = 36, so keyTop
                // must lie between 36 and bitmapHeight - 36 for the magnifier to show.
                int keyTopPadding = (int) (MIN_THRESHOLD_HEIGHT_DP * dipScale + 0.5f);

                if ((keyTop > (bitmapHeight - keyTopPadding)) || (keyTop < keyTopPadding)) {
                    // Hide
                    show = false;
                }
            }

            // The bitmap is handed over only when the magnifier is shown, so a hidden magnifier
            // keeps its previous image.
            magnifier.setVisibility( show ? View.VISIBLE : View.GONE );
            if ( show ) {
                magnifier.setBitmap( bitmap, x, keyTop );
            }
        }
    }


    /**
     * Inflates math_editor_keyboard into this view, then wires the parts. The done button goes to
     * onClick, the MathView to its horizontal scroller and to this class as magnifier listener,
     * the keyboard to the MathView it edits, and the vertical scroller's layout passes to
     * onGlobalLayout.
     */
    private void init( final Context context ) {
        this.context = context;

        final View keyboardView = LinearLayout.inflate( context, R.layout.math_editor_keyboard, this );

        mathView = keyboardView.findViewById( R.id.comb_math_view );
        magnifier = findViewById( R.id.magnifier_view );

        // Initialize other references to important views

        ImageView ivDone = keyboardView.findViewById( R.id.done_btn );
        ivDone.setOnClickListener( this );

        HorizontalScroller mathViewScroller = (HorizontalScroller) keyboardView.findViewById( R.id.comb_math_view_scroller );

        keyboard = keyboardView.findViewById( R.id.comb_math_keyboard );

        mathView.setScroller( mathViewScroller );
        mathView.setOnMagnifierListener( this );

        keyboard.setEditor( mathView );

        verticalScroller = findViewById( R.id.comb_math_view_vertical_scroller );
        verticalScroller.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    /**
     * Empty text from the MathView is treated as a dismissal.
     */
    @Override
    public void onEmptyText() {
        if ( listener != null ) {
            listener.onDismiss();
        }
    }

    /**
     * Reports the whole formula, as LaTeX and as the MathView's raw string, together with the
     * KeySide the MathView passed in.
     */
    @Override
    public void onCursorMoved( KeySide side ) {
        if ( listener != null ) {
            listener.onTokenSelected(
                mathView.getLatex(),
                mathView.toRawString(),
                side
            );
        }
    }


    public void clearMathView() {
        if ( mathView != null ) {
            mathView.release();
        }
    }

    /**
     * Posted to the view's message queue, so it runs after work already queued there. Heights are
     * reset before the release so the next layout pass measures the emptied MathView; then the
     * whole view is hidden.
     */
    public void collapse() {
        post(() -> {
            // Hack to get AutoExpand of mathView to work

            // Revert to default height while scrolling
            verticalScroller.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            verticalScroller.invalidate();
            verticalScroller.requestLayout();

            mathView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mathView.invalidate();
            mathView.requestLayout();

            // Clear math view
            mathView.release();

            // Hide the keyboard
            setVisible(false);

        });
    }

    public boolean isKeyboardVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public MathView getMathView() {
        return mathView;
    }

    public void setFormulaString( String latex ) {
        setFormula( latex, false );
    }

    /**
     * A null latex or a missing MathView does nothing. Otherwise the old content is released and
     * heights are reset to WRAP_CONTENT before updateText, so the scroller cap is recomputed for
     * the new formula.
     */
    public void setFormula( String latex, boolean exponentiation ) {
        if ( mathView != null && latex != null ) {
            // Clear mathview
            mathView.release();

            verticalScroller.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            verticalScroller.invalidate();
            verticalScroller.requestLayout();

            mathView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mathView.invalidate();
            mathView.requestLayout();

            mathView.updateText( latex, exponentiation );
        }
    }

    /**
     * On API 26 and up, the MathView is captured from the activity window and positioning happens
     * in the callback; earlier versions capture the view directly. A null bitmap skips
     * positioning, and any exception is only logged, so a failed capture leaves the magnifier as
     * it was.
     */
    @Override
    public void showMagnifier( boolean show, float x, float y, float keyTop ) {

        try {
            AppCompatActivity activity = ViewCapture.findActivity(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                ViewCapture.captureWindow(mathView, activity, new BitmapCallback() {
                    @Override
                    public void onCaptured(Bitmap bitmap) {
                        if (bitmap != null) {
                            positionMagnifier(bitmap, show, x, y, keyTop);
                        }
                    }
                });
            } else {

                Bitmap bitmap = ViewCapture.capture(mathView);
                if (bitmap != null) {
                    positionMagnifier(bitmap, show, x, y, keyTop);
                }
            }
        } catch ( Exception e ) {
            Logger.error( tag, e.toString() );
        }
    }

    /**
     * Only the done button is registered here. The height reset is posted and so runs after this
     * method returns, while tex, calc and bitmap are read immediately. When isLeadingSpecial() is
     * true, both strings are empty and the bitmap is null.
     */
    @Override
    public void onClick( View v ) {

        // User has completed and deposited the result back to the
        // component that owns him

        if ( listener != null ) {

            post(() -> {
                // Hack to get AutoExpand of mathView to work

                // Revert to default height while scrolling
                verticalScroller.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                verticalScroller.invalidate();
                verticalScroller.requestLayout();

                mathView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                mathView.invalidate();
                mathView.requestLayout();
            });

            boolean isLeadingSpecial = mathView.isLeadingSpecial();
            String tex = isLeadingSpecial ? "" : mathView.getLatex();
            String calc = !isLeadingSpecial ? mathView.getMasterBlock().toString() : "";
            Bitmap bitmap = isLeadingSpecial ? null : mathView.captureBitmap(-1 );

            listener.onCompleted( tex, calc, bitmap );

        }

    }

    @Override
    public void onGlobalLayout() {
        // Configure window de/expansion based on contents of MathView
        if ((mathView != null) && (verticalScroller != null)) {
            // A MathView up to 400 px tall lets the scroller wrap its content; a taller one, for
            // example 520 px, pins the scroller at 400 px and the rest scrolls.
            int viewHeight = mathView.getHeight() <= 400 ? ViewGroup.LayoutParams.WRAP_CONTENT : 400;
            verticalScroller.getLayoutParams().height = viewHeight;
        }
    }

    /**
     * Also forwarded to the keyboard so its events reach the same listener; keyboard is assigned
     * in init, which runs from the constructor.
     */
    public void setOnCompletionListener(MathEditorKeyboard.CompletionListener listener) {
        this.listener = listener;

        if ( keyboard != null ) {
            keyboard.setOnCompletionListener( this.listener );
        }
    }

    /**
     * Showing always starts from the keyboard's basic page; hiding uses GONE, so the view gives up
     * its layout space.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            keyboard.showBasicPage();
        }
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
