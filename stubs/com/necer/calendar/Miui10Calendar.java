// Stands in for ncalendar's month calendar (com.necer.ncalendar, not served): a month of days
// with a title, previous/next month, dots from the painter, and taps reported to the listener.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarPainter;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

/**
 * Stands in for ncalendar's Miui10Calendar (not served): one month at a time, Monday first; days
 * with a point are marked orange. A
 * tap on a day selects it and reports CLICK; "<" and ">" page the month (PAGE, no day selected
 * in SINGLE_DEFAULT_UNCHECKED). The listener hears INITIALIZE once it is set.
 */
public class Miui10Calendar extends LinearLayout {
    private final TextView title;
    private final GridLayout grid;
    private final InnerPainter painter = new InnerPainter(this::draw);
    private CheckModel checkModel = CheckModel.SINGLE_DEFAULT_CHECKED;
    private OnCalendarChangedListener listener;
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private LocalDate selected;

    public Miui10Calendar(Context context) {
        this(context, null);
    }

    public Miui10Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This "<" title ">" bar is the stub's own; the ncalendar view shows no title row and
        // changes month by swiping.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = cell("<");
        TextView next = cell(">");
        title = cell("");
        bar.addView(prev, new LayoutParams(0, dp(40), 1));
        bar.addView(title, new LayoutParams(0, dp(40), 3));
        bar.addView(next, new LayoutParams(0, dp(40), 1));
        prev.setOnClickListener(v -> page(-1));
        next.setOnClickListener(v -> page(1));
        addView(bar);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        selected = LocalDate.now();
        draw();
    }

    public void setCheckMode(CheckModel checkModel) {
        this.checkModel = checkModel;
        selected = checkModel == CheckModel.SINGLE_DEFAULT_UNCHECKED ? null : LocalDate.now();
        draw();
    }

    public CalendarPainter getCalendarPainter() {
        return painter;
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        notifyChange(DateChangeBehavior.INITIALIZE);
    }

    private void page(int months) {
        month = month.plusMonths(months);
        if (checkModel == CheckModel.SINGLE_DEFAULT_UNCHECKED) {
            selected = null;
        }
        draw();
        notifyChange(DateChangeBehavior.PAGE);
    }

    private void select(LocalDate day) {
        selected = day;
        month = day.withDayOfMonth(1);
        draw();
        notifyChange(DateChangeBehavior.CLICK);
    }

    private void notifyChange(DateChangeBehavior behavior) {
        if (listener != null) {
            listener.onCalendarChange(this, month.getYear(), month.getMonthOfYear(), selected, behavior);
        }
    }

    private void draw() {
        if (grid == null) {
            return;
        }
        title.setText(month.getYear() + "-" + month.getMonthOfYear());
        grid.removeAllViews();
        // The width comes from the whole screen, not from this view, so a calendar narrower than
        // the screen gets a grid wider than itself, unlike ncalendar, which fits the days to the
        // view.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / 7;
        for (String w : new String[]{"一", "二", "三", "四", "五", "六", "日"}) {
            grid.addView(cell(w), new GridLayout.LayoutParams(new ViewGroupParams(cellWidth)));
        }
        // Days before the 1st are blank cells in this stub, where ncalendar fills them with the
        // previous month's dates.
        for (int i = 1; i < month.getDayOfWeek(); i++) {
            grid.addView(cell(""), new GridLayout.LayoutParams(new ViewGroupParams(cellWidth)));
        }
        for (LocalDate d = month; d.getMonthOfYear() == month.getMonthOfYear(); d = d.plusDays(1)) {
            LocalDate day = d;
            TextView tv = cell(String.valueOf(d.getDayOfMonth()));
            if (painter.hasPoint(d)) {
                // the dot: the day's mark in orange
                tv.setBackgroundColor(0xFFFFE0B2);
            }
            if (d.equals(selected)) {
                tv.setBackgroundColor(0xFF2F6FD6);
                tv.setTextColor(Color.WHITE);
            }
            tv.setOnClickListener(v -> select(day));
            grid.addView(tv, new GridLayout.LayoutParams(new ViewGroupParams(cellWidth)));
        }
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF212121);
        tv.setText(text);
        return tv;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private class ViewGroupParams extends android.view.ViewGroup.LayoutParams {
        ViewGroupParams(int width) {
            super(width, dp(44));
        }
    }
}
