package com.norrovan.good.collecting.silver.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine-dot gesture pad. The dots sit in a 3x3 grid in the centred square of side min(width,
 * height); dot i is in column i % 3 and row i / 3, at the centre of its cell, and a touch within
 * a third of a cell from that centre hits it. A draw runs from ACTION_DOWN to ACTION_UP; each dot
 * is hit once. The callback gets the hit dots in order (0 to 8) on the first hit and on the finger
 * lift. When onDrawComplete returns true the draw stays shown in red until the next touch or
 * clearGesture(); otherwise it is cleared at once.
 */
public class Lock9View extends View {

    public interface GestureCallback {
        void onDrawStart(@NonNull int[] hitIndexList);

        boolean onDrawComplete(@NonNull int[] hitIndexList);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_HIT = Color.parseColor("#E60012");
    private static final int COLOR_ERROR = Color.parseColor("#FF0000");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> hits = new ArrayList<>();
    private GestureCallback gestureCallback;
    private boolean error;
    private boolean drawing;
    private float touchX, touchY;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGestureCallback(GestureCallback callback) {
        this.gestureCallback = callback;
    }

    public void clearGesture() {
        hits.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        return (getWidth() - cellSize() * 3) / 2 + (index % 3 + 0.5f) * cellSize();
    }

    private float centerY(int index) {
        return (getHeight() - cellSize() * 3) / 2 + (index / 3 + 0.5f) * cellSize();
    }

    private int hitIndex(float x, float y) {
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i), dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    private int[] hitArray() {
        int[] result = new int[hits.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = hits.get(i);
        }
        return result;
    }

    private void track(float x, float y) {
        touchX = x;
        touchY = y;
        int index = hitIndex(x, y);
        if (index >= 0 && !hits.contains(index)) {
            hits.add(index);
            if (hits.size() == 1 && gestureCallback != null) {
                gestureCallback.onDrawStart(hitArray());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearGesture();
                drawing = true;
                track(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int h = 0; h < event.getHistorySize(); h++) {
                        track(event.getHistoricalX(h), event.getHistoricalY(h));
                    }
                    track(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    track(event.getX(), event.getY());
                    drawing = false;
                    boolean keep = gestureCallback != null && gestureCallback.onDrawComplete(hitArray());
                    if (keep) {
                        error = true;
                    } else {
                        hits.clear();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearGesture();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        int active = error ? COLOR_ERROR : COLOR_HIT;
        // Lines between the hit dots, then on to the finger while drawing.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cell / 24);
        paint.setColor(active);
        for (int i = 1; i < hits.size(); i++) {
            canvas.drawLine(centerX(hits.get(i - 1)), centerY(hits.get(i - 1)),
                    centerX(hits.get(i)), centerY(hits.get(i)), paint);
        }
        if (drawing && !hits.isEmpty()) {
            int last = hits.get(hits.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        for (int i = 0; i < 9; i++) {
            boolean hit = hits.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cell / 40);
            paint.setColor(hit ? active : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), cell / 3, paint);
            if (hit) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), cell / 9, paint);
            }
        }
    }
}
