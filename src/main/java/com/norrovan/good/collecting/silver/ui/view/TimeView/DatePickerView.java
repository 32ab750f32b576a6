package com.norrovan.good.collecting.silver.ui.view.TimeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel-like picker of text items: the selected item is drawn large in the middle with its
 * neighbours above and below; dragging up or down moves the selection by whole rows, and the
 * listener hears the item selected when the finger lifts.
 */
public class DatePickerView extends View {

    public interface OnDateSelectListener {
        void onSelect(String text);
    }

    private final List<String> items = new ArrayList<>();
    private int selected;
    private float downY;
    private int downSelected;
    private OnDateSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        selected = items.isEmpty() ? 0 : Math.min(selected, items.size() - 1);
        invalidate();
    }

    /** Selects the item equal to text; nothing changes when there is none. */
    public void setSelected(String text) {
        int index = items.indexOf(text);
        if (index >= 0) {
            selected = index;
            invalidate();
        }
    }

    public void setSelected(int index) {
        if (index >= 0 && index < items.size()) {
            selected = index;
            invalidate();
        }
    }

    public void setOnSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return Math.max(1f, getHeight() / 5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
                int moved = Math.round((downY - event.getY()) / rowHeight());
                selected = Math.max(0, Math.min(items.size() - 1, downSelected + moved));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onSelect(items.get(selected));
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int offset = -2; offset <= 2; offset++) {
            int index = selected + offset;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setTextSize(offset == 0 ? row * 0.6f : row * 0.45f);
            paint.setColor(offset == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            float y = centerY + offset * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, y, paint);
        }
    }
}
