/*
 * A date and time picker dialog. Its selection is seeded from the current time or from
 * setSelectedDate and shown on the pickers in onCreate. Sure formats the pickers' values and hands
 * them to the listener, with the minutes rounded down to the gap. setSelectedDate may be called
 * before or after the dialog is created.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

import cn.elderel.cgxcigapp.test.R;

/** Picks a date and a time; hands on "yyyy-MM-dd" and "HH:mm" (minutes rounded to the gap). */
public class DatePickDialog extends Dialog {
    public interface OnDatePickListener {
        void onPick(String date, String time);
    }

    private OnDatePickListener listener;
    /**
     * The minute step. The chosen minute is rounded down to a multiple of it.
     */
    private int minuteGap = 1;
    private int mode;
    /**
     * Month is 0-based, as in Calendar and DatePicker; hour is 0–23.
     */
    private int year, month, day, hour, minute;
    private DatePicker dp;
    private TimePicker tp;

    public DatePickDialog(Context context) {
        super(context);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public void changeMinuteGap(int gap) {
        // Values below 1 become 1, which keeps the division in the sure handler valid.
        minuteGap = Math.max(1, gap);
    }

    /** The picker's mode (which fields it shows); both date and time are always shown here. */
    public void changeMode(int mode) {
        this.mode = mode;
    }

    /**
     * Expects "yyyy-MM-dd" and "HH:mm". Parsing stops at the first bad part: fields parsed before
     * it keep their new values and the rest keep their old ones, with no error raised.
     */
    public void setSelectedDate(String date, String time) {
        try {
            String[] d = date.split("-");
            String[] t = time.split(":");
            year = Integer.parseInt(d[0]);
            // The text month is 1-based, so "03" is stored as 2.
            month = Integer.parseInt(d[1]) - 1;
            day = Integer.parseInt(d[2]);
            hour = Integer.parseInt(t[0]);
            minute = Integer.parseInt(t[1]);
        } catch (RuntimeException ignored) {
        }
        // Before onCreate the pickers don't exist yet; the values are stored and shown there
        // instead.
        if (dp != null) {
            showSelected();
        }
    }

    private void showSelected() {
        dp.updateDate(year, month, day);
        tp.setHour(hour);
        tp.setMinute(minute);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_dialog_date_pick);
        dp = findViewById(R.id.datePicker);
        tp = findViewById(R.id.timePicker);
        // 24-hour mode matches the "HH:mm" output.
        tp.setIs24HourView(true);
        showSelected();
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.sure).setOnClickListener(v -> {
            // Rounds down to the gap. For example, minute 37 with a gap of 15 gives 37 / 15 = 2,
            // times 15 = 30, so "30" is passed on; with gap 1 the minute is unchanged.
            int m = tp.getMinute() / minuteGap * minuteGap;
            if (listener != null) {
                // getMonth() is 0-based, hence the +1. Locale.ROOT keeps the digits ASCII whatever
                // the device language.
                listener.onPick(String.format(Locale.ROOT, "%04d-%02d-%02d", dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth()),
                        String.format(Locale.ROOT, "%02d:%02d", tp.getHour(), m));
            }
        });
    }
}
