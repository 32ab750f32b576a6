/*
 * Lets the user pick a date range on a calendar and hands it back to the calling activity as a
 * result. initViews wires the top bar's back and submit buttons to one listener. It also opens the
 * picker in range mode, from a fixed earliest date up to today, or up to yesterday when the
 * "start_today" extra is false, with that last day preselected. Each range the picker reports is
 * stored in three fields. The listener reads them: with both ends set it returns them with
 * RESULT_OK, otherwise back returns 102 and submit only shows a toast.
 */
package com.norrovan.good.collecting.silver.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarDay;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarPickerView;
import com.norrovan.good.collecting.silver.ui.view.TimeView.OnRangeSelectedListener;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class TimeSelectActivity extends BaseActivity {

    /**
     * Set only by the range listener registered in initViews; until it runs, both buttons take
     * their no-selection branch.
     */
    private CalendarDay startDate;
    private CalendarDay endDate;
    /**
     * Day count reported by the picker, returned as "length"; the caller shows it as its day total
     * and checks it against six months.
     */
    private int rangeLength;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_select);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // The system back key never returns a selection; 102 is simply not RESULT_OK, which the
        // caller treats as "leave the range unchanged".
        setResult(102);
        ActivityStack.getInstance().finishActivity(TimeSelectActivity.this);
    }

    private ViewClickListener topClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View e) {
            switch (e.getId()) {

                // Back with a complete range behaves like submit, so leaving through the top bar
                // still delivers the picked dates.
                case R.id.back:
                    if (startDate != null && endDate != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("startDate", startDate);
                        bundle.putSerializable("endDate", endDate);
                        bundle.putInt("length", rangeLength);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);

                        ActivityStack.getInstance().finishActivity(TimeSelectActivity.this);
                    } else {
                        setResult(102);
                        ActivityStack.getInstance().finishActivity(TimeSelectActivity.this);
                    }

                    break;

                // Submit will not close without both ends of a range.
                case R.id.ok_submit:
                    if (startDate != null && endDate != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("startDate", startDate);
                        bundle.putSerializable("endDate", endDate);
                        bundle.putInt("length", rangeLength);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);

                        ActivityStack.getInstance().finishActivity(TimeSelectActivity.this);
                    } else {
                        ToastUtils.show(TimeSelectActivity.this, "请选择正确的时间！");
                    }

                    break;

            }
        }
    };

    /**
     * 初始化视图
     */
    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.topview);
        topView.setOnclick(topClickListener);
        topView.setOkSubmitOnclick(topClickListener);
        // Earliest selectable day, parsed from "20170101" with the matching yyyyMMdd pattern; a
        // ParseException is swallowed and date stays null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = simpleDateFormat.parse("20170101");
        } catch (ParseException e) {
        }
        /**
         * 时间选择控件初始化
         */
        CalendarPickerView currentCalender = (CalendarPickerView) findViewById(R.id.calendar_view);
        ArrayList<Date> arrayList = new ArrayList<Date>();

        // Defaults to true when the extra is absent, which is how WalletDetailsActivity launches
        // this screen.
        boolean isToday = getIntent().getBooleanExtra("start_today", true);
        if (isToday) {
            // The same date twice preselects a one-day range on the last selectable day.
            arrayList.add(new Date());
            arrayList.add(new Date());
            currentCalender.setDecorators(Collections.emptyList());
            currentCalender.init(date, new Date()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(arrayList);
        } else {
            // Yesterday: 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in an int,
            // subtracted from the current time; it is both the upper bound and the preselection.
            Date date1 = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
            arrayList.add(date1);
            arrayList.add(date1);
            currentCalender.setDecorators(Collections.emptyList());
            currentCalender.init(date, date1).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(arrayList);
        }

        // Each completed range overwrites all three fields, so the last range chosen is what gets
        // returned.
        currentCalender.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull CalendarDay start, @NonNull CalendarDay end, @NonNull int length) {
                startDate = start;
                endDate = end;
                rangeLength = length;

            }
        });
    }

}
