/*
 * Lets the user pick a date range on a calendar and hands it back to the caller. The range can run
 * from the start of 2017 up to today, or up to yesterday when the 'start_today' extra is false,
 * and that last day is preselected as a one-day range. The range listener stores the latest pick.
 * OK returns it in a bundle with RESULT_OK, while back or the top view's back control returns
 * result code 102 with no data.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.utils.ToastUtil;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarDate;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarPickerView;
import com.norrovan.good.collecting.silver.ui.view.TimeView.RangeSelectedListener;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class TimeSelectActivity extends AutoLayoutActivity implements View.OnClickListener{
    /**
     * Set only by the range listener; OK refuses to return while either is still null.
     */
    private CalendarDate startDate;
    private CalendarDate endDate;
    private int selectedLength;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_time_select);
        initViews();

    }

    private void initViews() {
        TopView top_view = (TopView) findViewById(R.id.top_view);
        top_view.setOnclick(this);
        top_view.setOkSubmitOnclick(this);
        // The lower bound of the calendar is fixed at 2017-01-01.
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
        Date minDate = null;
        try {
            minDate = sd.parse("20170101");
        } catch (ParseException e) {
        }
        CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        ArrayList<Date> dates = new ArrayList<>();
        if(getIntent().getBooleanExtra("start_today",true)) {
            // The same date added twice preselects a range that starts and ends on that day.
            dates.add(new Date());
            dates.add(new Date());
            calendar.setDecorators(Collections.emptyList());
            calendar.initDateRange(minDate, new Date())
                    .selectionMode(CalendarPickerView.SelectionMode.RANGE).selectDates(dates);
        }else {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, so this is the same time of day one day
            // earlier. It caps the range and is also the preselected day.
            Date date = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            dates.add(date);
            dates.add(date);
            calendar.setDecorators(Collections.emptyList());
            calendar.initDateRange(minDate, date)
                    .selectionMode(CalendarPickerView.SelectionMode.RANGE).selectDates(dates);
        }

        calendar.setOnRangeSelectedListener(new RangeSelectedListener(){
            @Override
            public void onRangeSelected(@NonNull CalendarDate min, @NonNull CalendarDate max, @NonNull int length) {
                startDate = min;
                endDate = max;
                selectedLength = length;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_submit:
                if (startDate!=null&&endDate!=null){
                    Intent result = new Intent();
                    Bundle bundle = new Bundle();
                    // The dates go in as Serializable under 'startDate' and 'endDate', with the
                    // length under 'length', all inside the 'bundle' extra.
                    bundle.putSerializable("startDate",startDate);
                    bundle.putSerializable("endDate",endDate);
                    bundle.putInt("length",selectedLength);
                    result.putExtra("bundle",bundle);
                    setResult(RESULT_OK, result);
                    ActivityManager.getInstance().finishActivity(this);
                }else {
                    ToastUtil.showToast(this,"请选择正确的时间！");
                }
                break;
            case R.id.back:
                // 102 marks a cancel, the same code onBackPressed returns.
                setResult(102);
                ActivityManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(102);
        ActivityManager.getInstance().finishActivity(this);
    }
}
