/*
 * Numeric keypad view built as a grid of buttons: init() creates one button per label from
 * generateKeys(), optionally shuffled, and rebuilds them whenever setRandom() is called. Each
 * button's tag holds its label, and a tap sends that label through dispatchKey() to the registered
 * OnPasswordInputListener. The delete button also gets a touch listener, so holding it starts
 * KeyRepeatHandler, which keeps calling dispatchKey() with the delete label until the finger lifts
 * or the touch is cancelled. onMeasure() and onDraw() size the view to four key rows and paint the
 * grid separators over it.
 */
package com.norrovan.good.collecting.silver.common.uitls.paypass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;

import com.norrovan.good.collecting.silver.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PasswordKeyboard2 extends GridLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Key sizes come from the default display, not from the parent: a 1080-pixel-wide screen gives
     * 360-pixel keys, and a 1920-pixel-high one gives 1920 * 59 / 779 = 145 pixels after integer
     * division.
     */
    private int keyWidth = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getWidth() / 3;
    private int keyHeight = ((((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getHeight() * 59) / 779);
    /**
     * Full display width, which onMeasure() uses as the view's own width.
     */
    private int width = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getWidth();
    private Paint paint;
    private boolean random;
    private final List<Button> keyButtons = new ArrayList();
    private OnPasswordInputListener listener;
    /**
     * Created on the first touch of the delete key and reused for every later press.
     */
    private KeyRepeatHandler handler;

    public interface OnPasswordInputListener {
        void onKeyInput(String str);
    }

    /**
     * Repeats the delete key while it is held down, shortening the delay each time.
     */
    private static class KeyRepeatHandler extends Handler {
        /**
         * Milliseconds until the next repeat; handleMessage() lowers it and reset() restores it.
         */
        int delay = 100;
        private int count = 0;

        private KeyRepeatHandler() {
        }

        /**
         * Each message deletes one character and posts the next, so the chain runs until onTouch()
         * calls removeMessages(1). Removing pending messages first keeps only one repeat queued.
         * While above 40 the delay falls by the running count: 100, 99, 97, 94, 90, 85, 79, 72,
         * 64, 55, 45, 34, and then it stays at 34.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PasswordKeyboard2 keyboard = (PasswordKeyboard2) msg.obj;
                keyboard.dispatchKey("删除");
                removeMessages(1);
                Message message = obtainMessage(1);
                message.obj = keyboard;
                if (this.delay > 40) {
                    this.delay -= this.count;
                }
                sendMessageDelayed(message, (long) this.delay);
                this.count++;
            }
        }

        /**
         * Called on release or cancel so the next press starts again from a 100 ms step.
         */
        public void reset() {
            this.count = 0;
            this.delay = 100;
        }
    }

    public PasswordKeyboard2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordKeyboard2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PasswordKeyboard2(Context context) {
        super(context);
        init();
    }

    /**
     * Rebuilds every key so the new order takes effect at once.
     */
    public void setRandom(boolean random) {
        this.random = random;
        init();
    }

    /**
     * Ignores the measure specs: width is the full display width and height is four key rows, e.g.
     * 4 * 145 = 580 pixels.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(this.width, this.keyHeight * 4);
    }

    /**
     * Runs from every constructor and from setRandom(); the existing buttons are removed first so
     * repeated calls do not stack a second set of keys. setWillNotDraw(false) is needed for
     * onDraw() to be called on this ViewGroup.
     */
    private void init() {
        setWillNotDraw(false);
        if (getChildCount() > 0) {
            this.keyButtons.clear();
            removeAllViews();
        }
        List<String> keys = generateKeys(10);
        for (int i = 0; i < keys.size(); i++) {
            Button key = new Button(getContext());
            key.setLayoutParams(new ViewGroup.LayoutParams(this.keyWidth, this.keyHeight));
            key.setOnClickListener(this);
            key.setText((CharSequence) keys.get(i));
            key.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_selector));
            // The delete key shows an icon instead of text and is the only key that gets the touch
            // listener driving key repeat.
            if ("删除".equals(keys.get(i))) {
                key.setText("");
                key.setBackgroundResource(R.mipmap.sym_keyboard_del);
                key.setOnTouchListener(this);
            }
            // onClick() sends the tag, not the text, which is why the delete key still reports its
            // label after its text is cleared.
            key.setTag(keys.get(i));
            addView(key);
            this.keyButtons.add(key);
        }
        // The paint survives rebuilds, so it is set up once.
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setColor(Color.parseColor("#F8F8F8"));
            this.paint.setStrokeWidth(15.0f);
        }
    }

    /**
     * Draws three horizontal lines at quarters of the height and two vertical lines at thirds of
     * the width; a 1080 by 580 view splits rows at 145, 290 and 435 and columns at 360 and 720.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0.0f, (float) (getMeasuredHeight() / 4), (float) getMeasuredWidth(), (float) (getMeasuredHeight() / 4), this.paint);
        canvas.drawLine(0.0f, (float) ((getMeasuredHeight() * 2) / 4), (float) getMeasuredWidth(), (float) ((getMeasuredHeight() * 2) / 4), this.paint);
        canvas.drawLine(0.0f, (float) ((getMeasuredHeight() * 3) / 4), (float) getMeasuredWidth(), (float) ((getMeasuredHeight() * 3) / 4), this.paint);
        canvas.drawLine((float) (getMeasuredWidth() / 3), 0.0f, (float) (getMeasuredWidth() / 3), (float) getMeasuredHeight(), this.paint);
        canvas.drawLine((float) ((getMeasuredWidth() * 2) / 3), 0.0f, (float) ((getMeasuredWidth() * 2) / 3), (float) getMeasuredHeight(), this.paint);
    }

    public void onClick(View view) {
        dispatchKey(view.getTag().toString());
    }

    /**
     * Every branch passes the label unchanged; with no listener registered the key is dropped.
     */
    private void dispatchKey(String key) {
        if (this.listener != null) {
            if ("OK".equals(key)) {
                this.listener.onKeyInput("OK");
            } else if ("删除".equals(key)) {
                this.listener.onKeyInput("删除");
            } else {
                this.listener.onKeyInput(key);
            }
        }
    }

    /**
     * In random mode the digits 0 to count-1 are shuffled by swapping each slot with a slot picked
     * at random from the whole array, giving 11 labels with delete. Otherwise the order is 1 to 9,
     * an empty label, 0 and delete, 12 labels in all, and count is not used.
     */
    private List<String> generateKeys(int count) {
        List<String> res = new ArrayList();
        int i;
        if (this.random) {
            int[] a = new int[count];
            for (i = 0; i < count; i++) {
                a[i] = i;
            }
            Random rand = new Random();
            for (i = 0; i < count; i++) {
                int idx = rand.nextInt(count);
                int tmp = a[i];
                a[i] = a[idx];
                a[idx] = tmp;
            }
            for (int s : a) {
                res.add(String.valueOf(s));
            }
        } else {
            for (i = 0; i < 9; i++) {
                res.add(String.valueOf(i + 1));
            }
            res.add(9, "");
            res.add(10, "0");
        }
        res.add("删除");
        return res;
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

    /**
     * A press schedules the first repeat after 500 ms, and release or cancel drops any pending
     * repeat and resets its timing. Returning false leaves the event to the button, so an ordinary
     * tap still reaches onClick() and deletes once.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (this.handler == null) {
            this.handler = new KeyRepeatHandler();
        }
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            Message message = this.handler.obtainMessage(1);
            message.obj = this;
            this.handler.sendMessageDelayed(message, 500);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            this.handler.removeMessages(1);
            this.handler.reset();
        } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
            this.handler.removeMessages(1);
            this.handler.reset();
        } else {
            int i = MotionEvent.ACTION_MOVE == event.getAction() ? 1 : 0;
        }
        return false;
    }
}
