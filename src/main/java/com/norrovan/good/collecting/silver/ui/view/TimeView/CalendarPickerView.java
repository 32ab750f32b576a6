package com.norrovan.good.collecting.silver.ui.view.TimeView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A scrolling list of months between a first and a last day (both selectable), opened at the last
 * month. In RANGE mode the first tap starts a range and the second tap (the same day or a later
 * one) ends it and tells the listener; a tap before the start starts again from there. In SINGLE
 * mode each tap is a one-day range. Each day cell is tagged "yyyy-MM-dd".
 * Usage: {@code init(min, max).inMode(SelectionMode.RANGE).withSelectedDates(dates)}.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {SINGLE, RANGE}

    /** Changes a day cell's look after the picker has drawn it. */
    public interface CalendarCellDecorator {
        void decorate(TextView cell, Date date);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED = Color.parseColor("#FFE53935");
    private static final int IN_RANGE = Color.parseColor("#FFFFCDD2");

    private final SimpleDateFormat tagFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final List<Calendar> months = new ArrayList<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private List<CalendarCellDecorator> decorators = Collections.emptyList();
    private OnRangeSelectedListener listener;
    private SelectionMode mode = SelectionMode.SINGLE;
    private Date minDate;
    private Date maxDate;
    private Date start;
    private Date end;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight(0);
        setBackgroundColor(Color.WHITE);
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators;
        adapter.notifyDataSetChanged();
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the months from min's to max's; the days outside min..max can't be picked. */
    public FluentInitializer init(Date min, Date max) {
        minDate = dayOf(min);
        maxDate = dayOf(max);
        start = null;
        end = null;
        months.clear();
        Calendar month = Calendar.getInstance();
        month.setTime(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (!month.getTime().after(maxDate)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        setAdapter(adapter);
        setSelection(months.size() - 1);
        return new FluentInitializer();
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }

        /** Marks the dates as picked (a range from the first to the last) without telling the listener. */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            for (Date date : dates) {
                Date day = dayOf(date);
                if (start == null || day.before(start)) {
                    start = day;
                }
                if (end == null || day.after(end)) {
                    end = day;
                }
            }
            adapter.notifyDataSetChanged();
            return this;
        }
    }

    private void onDayTapped(Date day) {
        if (mode == SelectionMode.SINGLE) {
            start = day;
            end = day;
        } else if (start == null || end != null || day.before(start)) {
            start = day;
            end = null;
        } else {
            end = day;
        }
        adapter.notifyDataSetChanged();
        if (end != null && listener != null) {
            int length = (int) Math.round((end.getTime() - start.getTime()) / 86400000.0) + 1;
            listener.onRangeSelected(CalendarDay.from(start), CalendarDay.from(end), length);
        }
    }

    private static Date dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextSize(14);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, dp(40), 1));
        return view;
    }

    /** One month a row: its title, the week days and six weeks of day cells. */
    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int i) {
            return months.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            LinearLayout month = new LinearLayout(getContext());
            month.setOrientation(LinearLayout.VERTICAL);
            Calendar first = months.get(i);
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(16);
            title.setTextColor(Color.parseColor("#FF333333"));
            title.setPadding(0, dp(8), 0, dp(8));
            title.setText(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月");
            month.addView(title);
            LinearLayout week = new LinearLayout(getContext());
            for (String name : WEEK) {
                TextView day = cell(name);
                day.setTextColor(Color.parseColor("#FF808080"));
                week.addView(day);
            }
            month.addView(week);
            Calendar day = (Calendar) first.clone();
            day.add(Calendar.DAY_OF_MONTH, 1 - first.get(Calendar.DAY_OF_WEEK));
            for (int row = 0; row < 6; row++) {
                LinearLayout line = new LinearLayout(getContext());
                for (int col = 0; col < 7; col++) {
                    boolean inMonth = day.get(Calendar.MONTH) == first.get(Calendar.MONTH);
                    TextView view = cell(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                    if (inMonth) {
                        bindDay(view, day.getTime());
                    }
                    line.addView(view);
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                month.addView(line);
            }
            return month;
        }

        private void bindDay(TextView view, final Date date) {
            boolean enabled = !date.before(minDate) && !date.after(maxDate);
            boolean isEnd = date.equals(start) || date.equals(end);
            boolean inRange = start != null && end != null && date.after(start) && date.before(end);
            view.setTag(tagFormat.format(date));
            view.setEnabled(enabled);
            view.setTextColor(isEnd ? Color.WHITE : Color.parseColor(enabled ? "#FF333333" : "#FFC0C0C0"));
            view.setBackgroundColor(isEnd ? SELECTED : inRange ? IN_RANGE : Color.TRANSPARENT);
            if (enabled) {
                view.setOnClickListener(v -> onDayTapped(date));
            }
            for (CalendarCellDecorator decorator : decorators) {
                decorator.decorate(view, date);
            }
        }
    }
}
