package com.norrovan.good.collecting.silver.ui.view.TimeView;

/**
 * Told by CalendarPickerView when the user has picked a range: its first and last day and its
 * length in days, both ends counted.
 */
public interface OnRangeSelectedListener {
    void onRangeSelected(CalendarDay start, CalendarDay end, int length);
}
