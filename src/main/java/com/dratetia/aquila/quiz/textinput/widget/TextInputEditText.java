/*
 * Sets up an EditText for typed quiz answers. It adjusts the padding, replaces the background with
 * an underline drawn by the inner drawable, and adds a hint. It also caps the field at six lines,
 * makes the Enter key a Done action without a full-screen keyboard editor, and turns off text
 * selection menus. The underline colour follows setState: 1 gives the correct colour, 2 the
 * incorrect colour, and 0 or any other value the hint colour. configure creates the drawable once
 * and keeps it in a field, so setState can recolour it without replacing the background.
 */
package com.dratetia.aquila.quiz.textinput.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.quiz.R;

public class TextInputEditText extends AppCompatEditText
{
    /**
     * Holds the last value given to setState. It starts at 0, which matches the hint colour that
     * configure gives the underline, so calling setState(0) right after construction does nothing.
     */
    protected int state = 0;
    /**
     * The same instance is installed as the background, and setState recolours the field through
     * it.
     */
    protected UnderlineDrawable underline;

    public TextInputEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        configure(context);
    }

    private void configure(Context context)
    {
        // Top and bottom padding become 6dp converted to pixels. Start and end keep the padding
        // that the style or XML already gave.
        int vPad = (int) AccessibilityAnnouncer.dpToPx(getContext(), 6.0F);
               
        int sPad = getPaddingLeft();
        int ePad = getPaddingRight();
        // On API 17 and later the layout-direction-aware start and end values are read instead of
        // left and right, so right-to-left layouts keep their sides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            sPad = getPaddingStart();
            ePad = getPaddingEnd();
        }
        super.setPaddingRelative(sPad, vPad, ePad, vPad);

        int underlineColor = ContextCompat.getColor(getContext(), R.color.textInput_hint);
        underline = new UnderlineDrawable(underlineColor);
        // Replacing the default EditText background leaves the underline as the only decoration.
        super.setBackgroundDrawable(underline);

        // With horizontal scrolling off, long answers wrap onto new lines up to the six-line cap.
        super.setHorizontallyScrolling(false);

        String hint = getResources().getString(R.string.text_input_answer);
        super.setHint(hint);

        super.setMaxLines(6);

        // IME_FLAG_NO_FULLSCREEN keeps the field itself on screen instead of the keyboard's
        // extracted editor. IME_ACTION_DONE makes Enter report a Done action to the editor-action
        // listener.
        super.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_ACTION_DONE);

        // Together with the action-mode callback below, these keep copy and paste menus from
        // appearing.
        super.setLongClickable(false);
        super.setTextIsSelectable(false);
        super.setCustomSelectionActionModeCallback(getActionModeCallback());
    }

    /**
     * Both callbacks return false from onCreateActionMode, which cancels the action mode so no
     * selection toolbar is shown. On API 23 and later, Callback2 is used.
     */
    private ActionMode.Callback getActionModeCallback()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return new ActionMode.Callback2()
            {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu)
                {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu)
                {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item)
                {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode)
                {
                }
            };
        }
        else
        {
            return new ActionMode.Callback()
            {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu)
                {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu)
                {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item)
                {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode)
                {
                }
            };
        }
    }

    /**
     * Only a change of value recolours the underline. For example, setState(2) after 0 looks up
     * textInput_incorrect and repaints, and a second setState(2) does nothing. Values other than 1
     * and 2 are still stored as given, but they show the hint colour.
     */
    public void setState(int state)
    {
        if (this.state != state)
        {
            this.state = state;

            int colorId;
            switch (state)
            {
                case 1:
                {
                    colorId = R.color.textInput_correct;
                    break;
                }

                case 2:
                {
                    colorId = R.color.textInput_incorrect;
                    break;
                }

                case 0:
                default:
                {
                    colorId = R.color.textInput_hint;
                    break;
                }
            }

            if (underline != null)
            {
                underline.setColor(ContextCompat.getColor(getContext(), colorId));
            }
        }
    }

    /**
     * Draws one horizontal line across the full width of its bounds, in a paint whose colour
     * setColor changes.
     */
    class UnderlineDrawable extends Drawable
    {
        Paint paint;
        int color, strokeW;
        public UnderlineDrawable(int color)
        {
            super();
            this.color = color;
            // The stroke width is 3dp converted to pixels and truncated to an int.
            strokeW = (int) AccessibilityAnnouncer.dpToPx(getContext(), 3.0F);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(strokeW);
            paint.setColor(color);
            // Round caps extend each end of the line by half the stroke width beyond left and
            // right.
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void setColor(int color)
        {
            if (this.color != color)
            {
                this.color = color;
                paint.setColor(color);
                // invalidateSelf asks the host view to redraw, so the new colour appears without
                // any other call.
                invalidateSelf();
            }
        }

        @Override
        public void draw(Canvas canvas)
        {
            if (paint == null || strokeW <= 0) {
                return;
            }

            Rect bnds = getBounds();
            // The line is centred half a stroke above the bottom edge so its whole thickness falls
            // inside the bounds. For example, bottom 120 and strokeW 9 give y = 120 - 4 = 116,
            // using integer division.
            int lSpot = bnds.bottom - (strokeW / 2);
            canvas.drawLine(
                    bnds.left,
                    lSpot,
                    bnds.right,
                    lSpot,
                    paint
            );
        }

        @Override
        public void setAlpha(int alpha)
        {
            if (paint != null)
            {
                paint.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
            if (paint != null)
            {
                paint.setColorFilter(colorFilter);
            }

        }

        @Override
        public int getOpacity()
        {
            // Only a thin line is painted and the rest of the bounds stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
