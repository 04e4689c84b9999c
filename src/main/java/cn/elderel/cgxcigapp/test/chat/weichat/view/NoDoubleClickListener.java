package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.view.View;

/** A click listener that ignores a second click within 500 ms. */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private long last;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - last >= 500) {
            last = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
