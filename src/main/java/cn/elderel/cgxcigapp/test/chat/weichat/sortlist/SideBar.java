/*
 * Draws 27 labels, A to Z then #, in equal slots down the view's height, and maps a touch's
 * vertical position to one of those slots. setExistMap supplies which labels have items, and
 * onDraw colours those apart from the rest. onTouchEvent reports the touched label to the listener
 * and shows it in the TextView. Either of those may be null and is then skipped.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The letters A to Z and # down the side of a sorted list: touching one reports it (and shows it
 * big in the given TextView); letters no item has are drawn grey.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Only the keys are read here; the counts are ignored. The map starts empty, so every label
     * takes the second colour until a map is set.
     */
    private Map<String, Integer> existMap = new HashMap<>();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setExistMap(Map<String, Integer> existMap) {
        this.existMap = existMap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float each = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(each * 0.8f, getWidth() * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(existMap.containsKey(LETTERS[i]) ? 0xFF2F6FD6 : 0xFFBDBDBD);
            // The baseline sits at 0.8 of slot i: a 540-pixel view gives 20-pixel slots, so A is
            // drawn at y 16 and # (i = 26) at y 536.
            canvas.drawText(LETTERS[i], getWidth() / 2f, each * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cast truncates toward zero: y 270 of 540 gives 13.5, so index 13, N. A touch just
        // above the top also yields 0, while positions below the bottom give 27 or more and are
        // skipped.
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
            return true;
        }
        if (i >= 0 && i < LETTERS.length) {
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[i]);
            }
            if (textView != null) {
                textView.setText(LETTERS[i]);
                textView.setVisibility(VISIBLE);
            }
        }
        // Returning true, also for the first down event, keeps the gesture's later move events
        // coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
