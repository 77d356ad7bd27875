/*
 * Lets the user mark a rectangular area on screen with four draggable corner handles. A long press
 * places the handles around the touch point. Dragging a handle also moves the two handles that
 * share its edges, so the shape stays an axis-aligned rectangle. onTouchEvent goes through three
 * phases tracked by longPressStarted and longPressFinished: gesture detection, then finishing the
 * long press, then dragging handles. Each handle holds the same Point object as the points array,
 * so a drag changes what getSelectedPoints and getSelectedRectangle return.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melvivik.android.gutenberg.R;

import java.util.ArrayList;

public class SelectionView extends View {

    private static final String TAG = "SelectionView";
    /**
     * ID of the handle.
     */
    private int handleId = -1;
    /**
     * The root co-ordinates.
     */
    private Point[] points = new Point[4];
    /**
     * The drag handles.
     */
    private ArrayList<DragHandle> dragHandles = new ArrayList<>();
    /**
     * State of the long press that starts the user selection.
     */
    boolean longPressStarted = false;
    /**
     * Set on the first ACTION_UP after the long press, which also reports selectionCreated to the
     * listener; until then, moves do not drag handles.
     */
    boolean longPressFinished = false;
    /**
     * Gesture detector.
     */
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            onLongClick(e);
        }
    });
    private Paint paint = new Paint();
    private Canvas canvas = new Canvas();
    private SelectionListener listener;
    /**
     * Pixels per dp, used to scale the handle offsets in showHandles.
     */
    private float screenDensity = 1;

    public SelectionView(Context context) {
        super(context);
        setFocusable(true);
        setId(R.id.view_SelectionView);

        screenDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * Called when a long click is detected. Shows handles on the screen for moving around.
     */
    private void onLongClick(MotionEvent e) {
        longPressStarted = true;
        showHandles(e);
    }

    /**
     * Creates 4 drag handles and adds them to the screen.
     */
    private void showHandles(MotionEvent e) {
        // Corners are 0 top-left, 1 bottom-left, 2 bottom-right and 3 top-right, because screen y
        // grows downward. Example with density 2 and a touch at (200,300): points become
        // (100,200), (100,400), (400,400) and (400,200).
        int cX = (int) e.getX();
        int cY = (int) e.getY();
        points[0] = new Point();
        points[0].x = cX - (int) (50 * screenDensity);
        points[0].y = cY - (int) (50 * screenDensity);

        points[1] = new Point();
        points[1].x = cX - (int) (50 * screenDensity);
        points[1].y = cY + (int) (50 * screenDensity);

        points[2] = new Point();
        points[2].x = cX + (int) (100 * screenDensity);
        points[2].y = cY + (int) (50 * screenDensity);

        points[3] = new Point();
        points[3].x = cX + (int) (100 * screenDensity);
        points[3].y = cY - (int) (50 * screenDensity);

        // Each handle's id equals its list index, which onTouchEvent relies on when it calls
        // dragHandles.get(handleId). Each handle also wraps the same Point as points[i].
        for (int i = 0; i < points.length; i++) {
            Point p1 = points[i];
            dragHandles.add(new DragHandle(getContext(), R.drawable.ic_circle, i, p1));

        }
        invalidate();
    }

    /**
     * Clears the user selection.
     */
    public void clearSelection() {
        // With the array full of nulls, onDraw draws nothing, because it tests points[3] first.
        this.points = new Point[4];
        dragHandles.clear();
        longPressStarted = false;
        longPressFinished = false;
        invalidate();
        if (listener != null) {
            listener.selectionCleared();
        }
    }

    public Point[] getSelectedPoints() {
        return points;
    }

    /**
     * Computes the bounding box of the four corners. With the example points, the result is
     * RectF(100,200,400,400).
     */
    public RectF getSelectedRectangle() {
        int x1 = Integer.MAX_VALUE;
        int y1 = Integer.MAX_VALUE;
        int x2 = 0;
        int y2 = 0;
        for (int x = 0; x < points.length; x++) {
            y1 = Math.min(y1, points[x].y);
            y2 = Math.max(y2, points[x].y);
            x1 = Math.min(x1, points[x].x);
            x2 = Math.max(x2, points[x].x);
        }

        return new RectF(x1, y1, x2, y2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A non-null last corner means showHandles has run and the handles exist.
        if (points[3] != null) {
            int startX = points[0].x;
            int startY = points[0].y;
            int endX = points[0].x;
            int endY = points[0].y;

            // Finds the minimum and maximum x and y over all corners, starting from corner 0.
            for (int i = 1; i < points.length; i++) {
                if (startX > points[i].x) {
                    startX = points[i].x;
                }
                if (startY > points[i].y) {
                    startY = points[i].y;
                }
                if (endX < points[i].x) {
                    endX = points[i].x;
                }
                if (endY < points[i].y) {
                    endY = points[i].y;
                }
            }

            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(5f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.CYAN);
            paint.setAlpha(150);
            paint.setStrokeWidth(2f);
            // Each bitmap is drawn with its top-left at its point, so adding half the handle width
            // moves the rectangle edges through the handle centres. Both x and y use the width.
            canvas.drawRect(startX + dragHandles.get(0).getWidthOfHandle() / 2, startY + dragHandles.get(0).getWidthOfHandle() / 2, endX + dragHandles.get(2).getWidthOfHandle() / 2, endY + dragHandles.get(2).getWidthOfHandle() / 2, paint);


            // Redraws the same rectangle as a faint fill under the brighter outline.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.CYAN);
            paint.setAlpha(50);
            paint.setStrokeWidth(0f);
            canvas.drawRect(startX + dragHandles.get(0).getWidthOfHandle() / 2, startY + dragHandles.get(0).getWidthOfHandle() / 2, endX + dragHandles.get(2).getWidthOfHandle() / 2, endY + dragHandles.get(2).getWidthOfHandle() / 2, paint);

            for (int i = 0; i < dragHandles.size(); i++) {
                DragHandle handle = dragHandles.get(i);
                canvas.drawBitmap(handle.getBitmap(), handle.getX(), handle.getY(), null);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (!longPressStarted) {
            gestureDetector.onTouchEvent(event);
            return true;
        } else if (longPressStarted && !longPressFinished && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE)) {
            if (action == MotionEvent.ACTION_UP) {
                longPressFinished = true;
                if (listener != null) {
                    listener.selectionCreated();
                }
            }
            return true;
        }
        int X = (int) event.getX();
        int Y = (int) event.getY();

        final int x = X;
        final int y = Y;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The hit box is a fixed 100-pixel square around the touch, not scaled by density.
                // The box is tested against each handle's centre, and if several match, the last
                // one in the list wins.
                Rect r = new Rect(x - 50, y - 50, x + 50, y + 50);
                for (int i = 0; i < dragHandles.size(); i++) {
                    DragHandle p1 = dragHandles.get(i);
                    if (r.contains(p1.getX() + p1.getWidthOfHandle() / 2, p1.getY() + p1.getHeightOfHandle() / 2)) {
                        handleId = p1.getID();
                    }
                }

                // A press that hits no handle clears the whole selection, which restarts the
                // long-press phase.
                if (handleId < 0) {
                    clearSelection();
                }

                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
                // Ends the drag, so later moves do nothing until a new press lands on a handle.
                handleId = -1;
                break;
            case MotionEvent.ACTION_MOVE: {
                // The dragged handle follows the finger. Its vertical neighbour takes the new x
                // and its horizontal neighbour takes the new y. Example: dragging handle 0 to
                // (120,180) sets handle 1's x to 120 and handle 3's y to 180.
                if (handleId > -1) {
                    dragHandles.get(handleId).setX(x);
                    dragHandles.get(handleId).setY(y);
                    if (handleId == 0) {
                        dragHandles.get(1).setX(x);
                        dragHandles.get(3).setY(y);
                    } else if (handleId == 1) {
                        dragHandles.get(0).setX(x);
                        dragHandles.get(2).setY(y);
                    } else if (handleId == 2) {
                        dragHandles.get(3).setX(x);
                        dragHandles.get(1).setY(y);
                    } else if (handleId == 3) {
                        dragHandles.get(2).setX(x);
                        dragHandles.get(0).setY(y);
                    }
                    invalidate();
                }
            }
            break;
        }
        invalidate();
        return true;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Pairs a decoded bitmap with a Point that is shared with the points array, so setX and setY
     * change the selection itself.
     */
    public class DragHandle {
        Bitmap bitmap;
        int id;
        Point point;
        Context context;

        public DragHandle(Context context, int resID, int id, Point point) {
            this.context = context;
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
            this.id = id;
            this.point = point;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getHeightOfHandle() {
            return bitmap.getHeight();
        }

        public int getID() {
            return id;
        }

        public int getWidthOfHandle() {
            return bitmap.getWidth();
        }

        public int getX() {
            return point.x;
        }

        public int getY() {
            return point.y;
        }

        public void setX(int x) {
            point.x = x;
        }

        public void setY(int y) {
            point.y = y;
        }
    }

    /**
     * Notified when the first long press is released (selectionCreated) and each time
     * clearSelection runs (selectionCleared).
     */
    public interface SelectionListener {
        void selectionCreated();

        void selectionCleared();
    }
}
