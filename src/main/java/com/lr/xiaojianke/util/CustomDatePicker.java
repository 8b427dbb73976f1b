/*
 * Bottom-sheet date-time picker built from five NumberPicker wheels (year, month, day, hour and
 * minute) that share one Calendar, selected. The constructor parses and orders the range and
 * builds the dialog once, and show sets selected and opens the dialog. Each wheel change writes
 * its field into selected and calls refresh. refresh clamps selected into the range and rebuilds
 * the wheels' bounds and labels from the top down, so narrowing a higher wheel can pull the lower
 * ones inward. Seconds are zeroed throughout, so comparisons against the range ends work at minute
 * precision.
 */
package com.lr.xiaojianke.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lr.xiaojianke.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom dialog picking a date and time to the minute between startTime and endTime (both
 * inclusive). All times are "yyyy-MM-dd HH:mm" strings; 确定 hands the picked time in that format
 * to the ResultHandler and closes the dialog.
 */
public class CustomDatePicker {
    /**
     * One pattern serves parsing the range ends and the current time and formatting the result, so
     * a returned string can be passed straight back to show.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Activity activity;
    private final ResultHandler handler;
    /**
     * start and end are the inclusive range ends, and selected is the wheel state that every
     * change mutates.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    /**
     * Reapplied to every wheel on each refresh through setWrapSelectorWheel.
     */
    private boolean loop = true;
    private String title;

    private Dialog dialog;
    private TextView tvTitle;
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;
    private NumberPicker npHour;
    private NumberPicker npMinute;

    /**
     * An unparsable or null start becomes now. A missing end, or one before the start, collapses
     * the range to that single minute, so every wheel then has one value and is disabled.
     */
    public CustomDatePicker(Activity activity, ResultHandler handler, String startTime, String endTime) {
        this.activity = activity;
        this.handler = handler;
        Date startDate = parse(startTime);
        Date endDate = parse(endTime);
        if (startDate == null) {
            startDate = new Date();
        }
        if (endDate == null || endDate.before(startDate)) {
            endDate = startDate;
        }
        start.setTime(startDate);
        end.setTime(endDate);
        clearSeconds(start);
        clearSeconds(end);
        // Built here, so show and setTitle can use the views immediately. The same dialog is
        // reused for every show.
        initDialog();
    }

    /**
     * Whether the wheels wrap around at their ends. NumberPicker only wraps when a wheel has
     * more values than it shows at once.
     */
    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
        // refresh reapplies the new wrap flag to every wheel through setRange.
        if (npYear != null) {
            refresh();
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title == null ? "" : title);
        }
    }

    /**
     * Opens the dialog on currentTime, kept within the range. An unreadable time opens on the
     * start of the range.
     */
    public void show(String currentTime) {
        Date current = parse(currentTime);
        selected.setTime(current == null ? start.getTime() : current);
        clearSeconds(selected);
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        // Must run before the dialog opens, so the wheels show this call's time rather than the
        // previous selection.
        refresh();
        dialog.show();
    }

    private void initDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_datepicker);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        tvTitle = dialog.findViewById(R.id.tv_datepicker_title);
        npYear = dialog.findViewById(R.id.np_year);
        npMonth = dialog.findViewById(R.id.np_month);
        npDay = dialog.findViewById(R.id.np_day);
        npHour = dialog.findViewById(R.id.np_hour);
        npMinute = dialog.findViewById(R.id.np_minute);
        // title is still null during construction, so the title view starts empty until setTitle
        // is called.
        setTitle(title);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Year and month go through setKeepingDay so the day cannot spill into another
                // month. Day, hour and minute are set directly because their wheels are already
                // bounded to valid values.
                if (picker == npYear) {
                    setKeepingDay(Calendar.YEAR, newVal);
                } else if (picker == npMonth) {
                    // The month wheel shows 1..12, but Calendar months are 0-based.
                    setKeepingDay(Calendar.MONTH, newVal - 1);
                } else if (picker == npDay) {
                    selected.set(Calendar.DAY_OF_MONTH, newVal);
                } else if (picker == npHour) {
                    selected.set(Calendar.HOUR_OF_DAY, newVal);
                } else if (picker == npMinute) {
                    selected.set(Calendar.MINUTE, newVal);
                }
                // Needed after every change, because a year or month pick can push selected past
                // an end or change the month length. For example, moving from a 31-day month to a
                // 30-day one shrinks the day wheel to 30.
                refresh();
            }
        };
        npYear.setOnValueChangedListener(listener);
        npMonth.setOnValueChangedListener(listener);
        npDay.setOnValueChangedListener(listener);
        npHour.setOnValueChangedListener(listener);
        npMinute.setOnValueChangedListener(listener);

        dialog.findViewById(R.id.tv_datepicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_datepicker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    // A fresh formatter is created on each click, and it uses the same pattern
                    // that parse accepts.
                    handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets the year or month without rolling over: Jan 31 -> Feb gives Feb 28/29, not March.
     */
    private void setKeepingDay(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        // Without moving to day 1 first, Calendar would resolve a day such as 31 in a shorter
        // month by rolling into the next month, and getActualMaximum would then read the wrong
        // month.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Clamps selected into the range and sets every wheel's bounds and value from it. A field is
     * only limited by the start (or end) while all fields above it equal the start's (or end's).
     */
    private void refresh() {
        // Clamping first keeps the wheel bounds below computed from an in-range time, so a change
        // past an end snaps to that end.
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }

        int year = selected.get(Calendar.YEAR);
        setRange(npYear, start.get(Calendar.YEAR), end.get(Calendar.YEAR), year, false);

        // atStart and atEnd carry down the wheels. For a range running from November of one year
        // to February two years later, the middle year gets months 1..12 and the first year gets
        // 11..12.
        boolean atStart = year == start.get(Calendar.YEAR);
        boolean atEnd = year == end.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        setRange(npMonth, atStart ? start.get(Calendar.MONTH) + 1 : 1,
                atEnd ? end.get(Calendar.MONTH) + 1 : 12, month, true);

        atStart = atStart && month == start.get(Calendar.MONTH) + 1;
        atEnd = atEnd && month == end.get(Calendar.MONTH) + 1;
        int day = selected.get(Calendar.DAY_OF_MONTH);
        setRange(npDay, atStart ? start.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH), day, true);

        atStart = atStart && day == start.get(Calendar.DAY_OF_MONTH);
        atEnd = atEnd && day == end.get(Calendar.DAY_OF_MONTH);
        int hour = selected.get(Calendar.HOUR_OF_DAY);
        setRange(npHour, atStart ? start.get(Calendar.HOUR_OF_DAY) : 0,
                atEnd ? end.get(Calendar.HOUR_OF_DAY) : 23, hour, true);

        atStart = atStart && hour == start.get(Calendar.HOUR_OF_DAY);
        atEnd = atEnd && hour == end.get(Calendar.HOUR_OF_DAY);
        setRange(npMinute, atStart ? start.get(Calendar.MINUTE) : 0,
                atEnd ? end.get(Calendar.MINUTE) : 59, selected.get(Calendar.MINUTE), true);
    }

    private void setRange(NumberPicker picker, int min, int max, int value, boolean twoDigits) {
        // Clamped so setValue never receives a value outside the new bounds.
        value = Math.max(min, Math.min(max, value));
        // The displayed values are null before the first build, so each wheel's first call takes
        // the rebuild path.
        if (picker.getDisplayedValues() != null && picker.getMinValue() == min && picker.getMaxValue() == max) {
            // Same bounds: only move the wheel if needed, so a running fling is not disturbed.
            if (picker.getValue() != value) {
                picker.setValue(value);
            }
            picker.setWrapSelectorWheel(loop);
            return;
        }
        // Displayed values must be cleared before the bounds change, and min must never exceed
        // max in between.
        picker.setDisplayedValues(null);
        // If the new minimum is above the current maximum, raising the maximum first keeps min at
        // or below max between the two calls. For example, hours going from 0..5 to 10..23 set max
        // 23 and then min 10.
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        // Label i belongs to value min+i, and two-digit wheels pad 0..9 as "00".."09".
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            int v = min + i;
            labels[i] = twoDigits && v < 10 ? "0" + v : String.valueOf(v);
        }
        picker.setDisplayedValues(labels);
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
        // A wheel with a single value is disabled, as happens when this field and every higher one
        // equal both range ends.
        picker.setEnabled(max > min);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
            // Non-lenient, so an out-of-range field such as month 13 gives null instead of rolling
            // over. parse(String) still ignores any text after the pattern.
            format.setLenient(false);
            return format.parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static void clearSeconds(Calendar calendar) {
        // Calendar.getInstance starts with the current seconds and milliseconds, and zeroing them
        // keeps comparisons at minute precision.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Called from the 确定 click listener before the dialog is dismissed.
     */
    public interface ResultHandler {
        void handle(String time);
    }
}
