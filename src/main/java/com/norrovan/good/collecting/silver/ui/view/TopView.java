package com.norrovan.good.collecting.silver.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

/**
 * Title bar of the screens: a back button (id back), the title and an optional right button (id
 * ok_submit), which shows only when it has a text. Listeners get the clicked child, so they tell
 * the two apart by R.id.back and R.id.ok_submit. Layout attributes: topTitle, topRightText,
 * topShowBack.
 */
public class TopView extends RelativeLayout {
    private TextView backView;
    private TextView titleView;
    private TextView submitView;

    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top, this, true);
        backView = (TextView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.view_top_title);
        submitView = (TextView) findViewById(R.id.ok_submit);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopView);
        titleView.setText(a.getString(R.styleable.TopView_topTitle));
        String right = a.getString(R.styleable.TopView_topRightText);
        if (!TextUtils.isEmpty(right)) {
            submitView.setText(right);
            submitView.setVisibility(VISIBLE);
        }
        setBack_isvisble(a.getBoolean(R.styleable.TopView_topShowBack, true));
        a.recycle();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Listener for the back button.
     */
    public void setOnclick(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /**
     * Listener for the right button.
     */
    public void setOkSubmitOnclick(View.OnClickListener listener) {
        submitView.setOnClickListener(listener);
    }

    public void setBack_isvisble(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Shows the back button or not; when shown, it finishes the activity.
     */
    public void bindActivity(final Activity activity, boolean showBack) {
        setBack_isvisble(showBack);
        backView.setOnClickListener(showBack ? new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                activity.finish();
            }
        } : null);
    }

    public void setActivity(Activity activity, boolean showBack) {
        bindActivity(activity, showBack);
    }
}
